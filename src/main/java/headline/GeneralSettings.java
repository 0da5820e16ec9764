package headline;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

/**
 * The GeneralSettings class contains general settings shared by the HeadLine
 * components, and is serializable. Properties here include script version,
 * database, field mapping, and email information
 */
public final class GeneralSettings extends PersistentBean implements Cloneable, Serializable {

    /**
     * Must stay unchanged, or streams written earlier fail to deserialize with
     * InvalidClassException.
     */
    public static final long serialVersionUID = -1984473569398482161L;
    /**
     * The script version
     */
    public String scriptVersion;
    /**
     * A list of the database columns
     */
    public ArrayList dbColumns;
    /**
     * The address to send email from
     */
    public String emailFromAddress;
    /**
     * The address to send email to
     */
    public String emailToAddress;
    /**
     * The server for sending email
     */
    public String emailServer;
    /**
     * The server port for sending email
     */
    public String emailServerPort;
    /**
     * If true, email should be sent
     */
    public boolean sendEmail;
    /**
     * If true, data should be written to the database
     */
    public boolean writeToDB;
    /**
     * The path of the database
     */
    public String dbPath;
    /**
     * The database file upload directory
     */
    public String dbFileUploadDir;
    /**
     * The language setting
     */
    public String language;
    /**
     * This flag determines whether publishing happens in debug mode
     */
    public boolean publishInDebugMode;
    /**
     * Extra settings, serialized along with the rest
     */
    private NamedItemList extraSettings = new NamedItemList();

    /**
     * Default Constructor.
     */
    public GeneralSettings() {
        // dbColumns starts non-null here, but deserialization can replace it with whatever was
        // stored, including null.
        dbColumns = new ArrayList();
    }

    /**
     * Creates a GeneralSettings object with default settings
     *
     * @param messages  the MessageBundle to take the default values from
     * @param store A ComponentXmlStore
     */
    public GeneralSettings(MessageBundle messages, ComponentXmlStore store) {
        // Bundle defaults come first, and values found in the store override them; a value absent
        // from the store keeps its default. Without a bundle, sendEmail and writeToDB stay false
        // and the strings stay null.
        this();
        if (messages != null) {
            scriptVersion = messages.getString("php");
            sendEmail = true;
            emailServer = messages.getString("default.emailServer");
            emailServerPort = messages.getString("default.emailServerPort");
            emailToAddress = messages.getString("default.emailToAddress");
            emailFromAddress = messages.getString("default.emailFromAddress");
            writeToDB = true;
            dbPath = messages.getString("default.dbPath");
            dbFileUploadDir = messages.getString("default.dbFileUploadDir");
            publishInDebugMode = false;
            language = messages.getString("label.language.0");
        }
        if (store != null) {
            readFrom(store);
        }
    }

    // Overriden methods

    /**
     * Return a GeneralSettings object with all the attributes of this
     * GeneralSettings object
     */
    public final Object clone() {
        try {
            // No field is copied in this method, so the dbColumns list and extraSettings are not
            // duplicated here.
            return super.clone();

        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is treated as unreachable.
            throw new InternalError();
        }
    }

    /**
     * Compare ths object with another object for equality
     *
     * @param o  the Object to check for equality
     * @return true if this object and the other are equal, false otherwise
     */
    public final boolean equals(Object o) {
        // The superclass check must pass first. extraSettings takes no part in the comparison.
        if (!super.equals(o)) return false;
        if (o instanceof GeneralSettings) {
            GeneralSettings gen = (GeneralSettings) o;
            if (ProfileUtil.nullSafeEquals(scriptVersion, gen.scriptVersion) &&
                    sendEmail == gen.sendEmail &&
                    ProfileUtil.nullSafeEquals(emailServer, gen.emailServer) &&
                    ProfileUtil.nullSafeEquals(emailServerPort, gen.emailServerPort) &&
                    ProfileUtil.nullSafeEquals(emailToAddress, gen.emailToAddress) &&
                    ProfileUtil.nullSafeEquals(emailFromAddress, gen.emailFromAddress) &&
                    writeToDB == gen.writeToDB &&
                    publishInDebugMode == gen.publishInDebugMode &&
                    ProfileUtil.nullSafeEquals(dbPath, gen.dbPath) &&
                    ProfileUtil.nullSafeEquals(dbFileUploadDir, gen.dbFileUploadDir) &&
                    ProfileUtil.nullSafeEquals(language, gen.language) &&
                    ProfileUtil.nullSafeEquals(dbColumns, gen.dbColumns)) {

                return true;
            }
        }
        return false;
    }

    // Overriden Serializable methods

    /**
     * The writeObject method writes the general settings to the given stream
     *
     * @param stream  an ObjectOutputStream to write to
     * @exception IOException if anything goes wrong when writing to the given
     *      stream
     */
    private final void writeObject(ObjectOutputStream stream)
            throws IOException {
        // Format version 2. The field order below must match readObject exactly; version 1 stopped
        // after extraSettings, so new fields belong at the end under a new version number.
        stream.writeShort(2);
        stream.writeObject(scriptVersion);
        stream.writeBoolean(writeToDB);
        stream.writeObject(dbPath);
        stream.writeObject(dbFileUploadDir);
        stream.writeObject(dbColumns);
        stream.writeBoolean(sendEmail);
        stream.writeObject(emailServer);
        stream.writeObject(emailServerPort);
        stream.writeObject(emailToAddress);
        stream.writeObject(emailFromAddress);
        stream.writeObject(extraSettings);
        stream.writeBoolean(publishInDebugMode);
        stream.writeObject(language);
    }

    /**
     * The readObject method is called to load previously saved general
     * settings. An ObjectInputStream is given, and read from, and those object
     * values read become this GeneralSettings.
     *
     * @param stream  an ObjectInputStream to read from
     */
    private final void readObject(ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        // Version 1 streams leave publishInDebugMode false and language null. Any other version
        // reads nothing, which leaves every field of this class false or null, dbColumns and
        // extraSettings included, since field initializers do not run on deserialization.
        short version = stream.readShort();
        if (version == 1 || version == 2) {
            scriptVersion = (String) stream.readObject();
            writeToDB = stream.readBoolean();
            dbPath = (String) stream.readObject();
            dbFileUploadDir = (String) stream.readObject();
            dbColumns = (ArrayList) stream.readObject();
            sendEmail = stream.readBoolean();
            emailServer = (String) stream.readObject();
            emailServerPort = (String) stream.readObject();
            emailToAddress = (String) stream.readObject();
            emailFromAddress = (String) stream.readObject();
            extraSettings = (NamedItemList) stream.readObject();
        }
        if (version == 2) {
            publishInDebugMode = stream.readBoolean();
            language = (String) stream.readObject();
        }
    }

    // Public methods

    /**
     * Writes this settings object to an xml store
     *
     * @param store  the XML store
     */
    public final void writeTo(ComponentXmlStore store) {
        // The same table is passed for every value, so each element written carries
        // isGeneralSetting="true".
        Hashtable attributes = new Hashtable();

        attributes.put("isGeneralSetting", "true");
        // Null strings are skipped, so a value already in the store is kept. The booleans are
        // always written.
        if (scriptVersion != null) {
            store.setValueWithAttributes("scriptVersion", scriptVersion, attributes);
        }
        store.setValueWithAttributes("writeToDB", String.valueOf(writeToDB), attributes);
        if (dbPath != null) {
            store.setValueWithAttributes("dbPath", dbPath, attributes);
        }
        if (dbFileUploadDir != null) {
            store.setValueWithAttributes("dbFileUploadDir", dbFileUploadDir, attributes);
        }
        Collection dbColVector = dbColumns;
        // Removing first keeps a single dbColumns block; a null or empty list leaves none.
        store.removeDbColumns();
        if (dbColVector != null && dbColVector.size() > 0) {
            store.writeDbColumns(dbColVector);
        }
        store.setValueWithAttributes("sendEmail", String.valueOf(sendEmail), attributes);
        if (emailServer != null) {
            store.setValueWithAttributes("emailServer", emailServer, attributes);
        }
        if (emailServerPort != null) {
            store.setValueWithAttributes("emailServerPort", emailServerPort, attributes);
        }
        if (emailToAddress != null) {
            store.setValueWithAttributes("emailToAddress", emailToAddress, attributes);
        }
        if (emailFromAddress != null) {
            store.setValueWithAttributes("emailFromAddress", emailFromAddress, attributes);
        }
        store.setValueWithAttributes("publishInDebugMode", String.valueOf(publishInDebugMode), attributes);
        if (language != null) {
            store.setValueWithAttributes("language", language, attributes);
        }

    }

    /**
     * Initializes this settings object from a component XML store
     *
     * @param store  the XML store
     */
    public final void readFrom(ComponentXmlStore store) {
        // Script Version
        if (store.getValue("scriptVersion") != null) {
            // Only fields whose element exists are overwritten, so the constructor's defaults
            // survive. dbColumns is not read from the store.
            scriptVersion = store.getValue("scriptVersion");
        }
        // Database Settings
        if (store.getValue("writeToDB") != null) {
            // Boolean.valueOf gives true only for "true" in any letter case; any other text
            // present in the store sets false. The same holds for sendEmail and
            // publishInDebugMode.
            writeToDB = Boolean.valueOf(store.getValue("writeToDB")).booleanValue();
        }
        if (store.getValue("dbPath") != null) {
            dbPath = store.getValue("dbPath");
        }
        if (store.getValue("dbFileUploadDir") != null) {
            dbFileUploadDir = store.getValue("dbFileUploadDir");
        }
        // Email Settings
        if (store.getValue("sendEmail") != null) {
            sendEmail = Boolean.valueOf(store.getValue("sendEmail")).booleanValue();
        }
        if (store.getValue("emailServer") != null) {
            emailServer = store.getValue("emailServer");
        }
        if (store.getValue("emailServerPort") != null) {
            emailServerPort = store.getValue("emailServerPort");
        }
        if (store.getValue("emailToAddress") != null) {
            emailToAddress = store.getValue("emailToAddress");
        }
        if (store.getValue("emailFromAddress") != null) {
            emailFromAddress = store.getValue("emailFromAddress");
        }
        if (store.getValue("publishInDebugMode") != null) {
            publishInDebugMode = Boolean.valueOf(store.getValue("publishInDebugMode")).booleanValue();
        }
        if (store.getValue("language") != null) {
            language = store.getValue("language");
        }
    }

    // Life cycle in the site variable

    /**
     * Counts one more component using these settings
     */
    public final void initialize() {
        incrementReferenceCount();
    }

    /**
     * Counts one component less using these settings
     */
    public final void releaseResources() {
        decrementReferenceCount();
    }

    /**
     * Lets the module follow the changes of these settings
     *
     * @param module  the module to notify
     */
    public final void attach(ScriptModule module) {
        addChangeListener(module);
    }

    /**
     * Saves these settings into their site variable, which notifies the
     * attached modules of a change
     */
    public final void refresh() {
        save();
    }
}
