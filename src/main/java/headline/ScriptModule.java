/*
 * Abstract base for a page component whose behaviour comes from a script version chosen through a
 * profile. onDrop and onCustomEdit call editProfile, which can show a ProfileDialog and bind
 * GeneralSettings in SiteVars under componentKey and profileName; getSettings looks that binding
 * up again on each call. updateAssets keeps the asset manager's script assets in step with the
 * settings' script version, and it tracks them in assetIds and lastScriptPath. onPublish refreshes
 * the assets, writes HTML around the component from bundle settings, and writes the settings to a
 * parameter file wrapped in script-specific text, which it adds as a temporary asset. Custom
 * serialization stores the ids and the asset state under a format number.
 */
package headline;

import com.almenix.nfc.api.CStringArray;
import com.almenix.nfc.api.ComponentApp;
import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfc.api.DRect;
import com.almenix.nfc.api.IDInspector;
import com.almenix.nfc.api.NFXPort;
import com.almenix.nfxcomp.util.RegistryUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JFrame;

import org.apache.ecs.html.Form;

/** Base class for script-based components. */
public abstract class ScriptModule
  extends HeadlineComponent
        implements PropertyChangeListener {

  public ScriptModule(String componentKey_) {
    componentKey = componentKey_;
    // The id is the creation time in milliseconds; onPaste replaces it so that a copy gets its own
    // id.
    uniqueId = currentTimestamp();
  }

  //===========================================================================
  public transient MessageBundle cachedContext = null;
  //===========================================================================
  //## Version History
  //## 1: initial
  //## 2: lastScriptPath(String) and assetIds(List of Integers) added
  public static final long serialVersionUID = -8501514230206006068L;
  //===========================================================================

  public String lastScriptPath = null;
  /**
   * Integer ids returned by the asset manager for assets added by updateAssets; null when no
   * script directory applies.
   */
  public List assetIds = null;

  /**
   * Names the settings file when profileName is null.
   */
  public String uniqueId;
  /**
   * Together with componentKey, this is the SiteVars key for the bound settings.
   */
  public String profileName;
  public String componentKey;
  

 /** Returns the current time in milliseconds, used as a component id. */
  public static final String currentTimestamp() {
    return String.valueOf( System.currentTimeMillis() );
  }
  
  public final DDrawPicture getPicture() {
    // The cast throws ClassCastException if drawObj holds any other type.
    return (DDrawPicture)drawObj;
  } 
  
  //===========================================================================
  //## Inherited
  
  public final void onDrop(DLayout layout_, DRect rect_, int flag_) {
    super.onDrop(layout_, rect_, flag_);
    // Any flag other than 1 only refreshes assets; only flag 1 runs the checks and the profile
    // dialog.
    if (flag_ != 1) {
      updateAssets();
      return;
    }
    if ( ! isValid() ) return;

    // The "flag.test" entry picks the check: 1 requires the Fusion executable, 2 requires
    // registration, and other numbers skip both; a non-numeric entry throws NumberFormatException.
    switch (Integer.valueOf(getContext().getString( "flag.test" ) ).intValue()) {
      case 1:
        // Fusion must have been installed
        if (! isFusionInstalled() ) {
            new DMessageBox ().Warning(
                getContext().getString( "warning.fusionnotfound" ));
          return;
        }
        break;
      case 2:
        if (! isRegistered() ) {
          new DMessageBox ()
            .Warning(getContext().getString( "warning.serial" ));
          return;
        }
        break;
      }
      
    // set the profiles dir
    try {
        // A plain file in place of the profiles directory is deleted and replaced by a directory;
        // any error here is ignored so that the drop continues.
        File pl = new File(ProfileUtil.getProfilePath((String) null, getContext()) );
        if ( pl.exists()) {
            if (!pl.isDirectory())
                pl.delete();
        }

      if (!pl.isDirectory())
        pl.mkdir();
    } catch (Throwable t) {
      // Ignore
    }

    final DDrawPicture pic = new DDrawPicture();
    pic.setUsePictureText(false);
    pic.setStretch(1);

    String pictureFileString = getImageFile();
    pic.setImageFile(pictureFileString);
    drawObj = pic;

    // The picture is added only when editProfile returns true: false if the dialog was cancelled,
    // otherwise isEditable().
    if (editProfile( flag_ )) {
      layout_.AddObject( pic );
    }
  }
  
  public final boolean onPaste() {
    if (super.onPaste() && isValid()) {
      // A fresh id keeps the copy's settings file name, which is used while profileName is null,
      // apart from the source's.
      uniqueId = currentTimestamp();
      updateFileExtension();
      return true;
    }
    return false;
  }

  
  
  //===========================================================================
  //## Publishing
  
  public void onPublish(DAssetManager assetManager_, int pageIndex_) {
    // The asset manager is set first because updateAssets and publishScriptInterface use the
    // field, and assets are refreshed before the inherited publish step.
    setAssetManager(assetManager_);
    updateAssets();
    super.onPublish(assetManager_, pageIndex_);
    writeHtmlBlocks(assetManager_,pageIndex_);
    publishScriptInterface();
  }
    
  //===========================================================================
  //## Custom editor
  
  public final void onInspect(CStringArray labels_, CStringArray types_) {
    // Adds one CustomField row, labelled by LABEL.SHOWDIALOG, ahead of the inherited rows.
    labels_.Set( getContext().getString( "LABEL.SHOWDIALOG" ) );
    types_.Set( "CustomField" );
    super.onInspect(labels_, types_);
  }
  
  public final String PropertyListener(String s, String v, int action, int round, IDInspector inspector) {
    if(s.equals( getContext().getString( "LABEL.SHOWDIALOG" )  )) {
      // Action 1 asks for the row's display text; any other action opens the editor and returns an
      // empty value.
      if (action == 1) {
        return getContext().getString( "VALUE.SHOWDIALOG" );
      } else {
        onCustomEdit();
        return ("");
      }
    }
    return super.PropertyListener(s, v, action, round, inspector);
  }  
  
  public final boolean supportsCustomEditor() {
   return true;
  }
 
  public final void onCustomEdit() {
    // Flag 0 skips the dialog, so this only refreshes the AppHolder values.
    editProfile( 0 );
    }
  
  private final boolean editProfile( int flag_ )
  { 
    // A manager is created on demand so that updateAssets in the edit path has one.
    if (assetManager == null) {
        setAssetManager(new DAssetManager());
    }

    // The AppHolder values are static and are set before the dialog is built.
    AppHolder.codeBase = getNFXCodeBase();
    AppHolder.resources = getContext();
    AppHolder.styleNames.loadStyleNames();
    if (flag_ == 1) {
      if (componentKey == null || componentKey.length() == 0) {
        // no component key: nothing to edit
      } else {
          String file = ProfileUtil.getProfilePath( "COMPONENT.PROPERTYFILE" ,getContext() );
          ProfileDialog dlg = new  ProfileDialog( new  JFrame(),getName(),componentKey,file );
          int result = dlg.showDialog();
          dlg.owner.dispose();
        // A result of -1 means the dialog was cancelled, so onDrop does not add the picture.
        if ( result == -1 ){
          return false;
        } else {
        profileName = dlg.profileName;
          GeneralSettings settings = null;
          // A null profile name from the dialog means a new profile: it gets a timestamp name,
          // settings are created from the chosen profile key's XML file, and these are stored in
          // SiteVars under componentKey and that name.
          if (profileName==null){
            profileName = currentTimestamp() ;
            String profile = dlg.profileKey;
            System.out.println("Module#onCustomEdit profile="+profile );
            settings = createSettings( profile );
            settings.name = dlg.settingsName;
            SiteVars.setEntry( componentKey,profileName,settings );
          }else{
            settings = getSettings();}
          if (settings != null) {
            // The settings' script version is in place before updateAssets, which registers that
            // version's script files.
            settings.initialize();
            settings.attach(this);
            settings.refresh();
            updateAssets();
          }
        }
      }
    }
    return isEditable();
  }
  
  public boolean isEditable(){ return false; }
  
  public final void updateFileExtension() {
    setFileExtension();
  }

  public final String getScriptName() {
    // With no bound settings the result is "", so it is null only when bound settings have no
    // script version.
    GeneralSettings settings = getSettings();
    if (settings != null)
        return settings.scriptVersion;
    return "";
  }

  public final void setFileExtension() {
    // A script version "abc" looks up "abc.FILE.EXT"; with no settings the key is ".FILE.EXT".
    if (getScriptName() != null)
        ProfileUtil.setPageExtension(getContext().getString(getScriptName() + ".FILE.EXT") );
  }
  public String getImageFile(){ return null;}
  
  public final boolean isValid(){
     return true;
  }  
  
  public abstract String getTypeName();
  public abstract MessageBundle getContext();

  public final GeneralSettings getSettings() {
    // Returns null without a component key or a SiteVars entry; an entry that is not a
    // GeneralSettings fails the cast.
    if (componentKey != null && componentKey.length() > 0) {
     PersistentBean bean = SiteVars.getEntry(componentKey,profileName);
     if (bean != null) 
     return (GeneralSettings)bean ;
    }
    return null;
  }

  public final GeneralSettings createSettings(String loadedProfile) {
    System.out.println("Module#getComponentSettingsBeanInstance generalSettings, "+loadedProfile+" ,"+ProfileUtil.getProfilePath( (String)null, getContext() ));
    // The file name follows the same "__proto__profile_<profile>.xml" pattern that listProfiles
    // parses.
    return new GeneralSettings(getContext(),
                               new ComponentXmlStore("generalSettings",
                                                loadedProfile,
                                                ProfileUtil.getProfilePath( (String)null, getContext() )
                                                + File.separator + "__proto__profile_"
                                                + loadedProfile + ".xml"));
   
  }

  private void writeObject(ObjectOutputStream out)
  throws IOException {
    // Format 2 writes five objects in the order readObject reads them.
    out.writeShort(2);
    out.writeObject(uniqueId);
    out.writeObject(profileName );
    out.writeObject(componentKey);
    out.writeObject(lastScriptPath);
    out.writeObject(assetIds);
  }

  private void readObject(ObjectInputStream in)
  throws IOException, ClassNotFoundException {
    short version = in.readShort();
    // Streams with a newer format number are not read, so the fields stay null.
    if (version > 2) return;

    uniqueId = (String) in.readObject();
    profileName = (String) in.readObject();
    componentKey = (String) in.readObject();
    // Format 1 streams hold one further object after componentKey; it is read and dropped so that
    // later reads stay aligned.
    if (version == 1)
        in.readObject(); // discarded

    if (version >= 2) {
    lastScriptPath = (String) in.readObject();
    assetIds = (List) in.readObject();
    }
    // The restored component attaches itself again to settings already bound in SiteVars.
    GeneralSettings g = getSettings();
    if (g != null)
            g.attach(this);
  }
  
  
  /**
   * Writes the bound settings to the given file, or only the script version
   * if no settings are bound.
   */
   public final void writeSettings(ComponentXmlStore props) {
    GeneralSettings settings = getSettings();
    if (settings != null) {
      settings.writeTo(props);
    } else {
        // With no settings getScriptName returns "", so an empty scriptVersion is written.
        if (getScriptName() != null)
            props.setValue("scriptVersion", getScriptName());
    }
   }

   public final File getSettingsFile() {
     // The key is the profile name if there is one, otherwise uniqueId.
     String key = profileName != null ? profileName : uniqueId  ;
     String name = ProfileUtil.getProfilePath( "COMPONENT.PROPERTYFILE",getContext() );
     // insert the key before the extension
     int dotPos = name.lastIndexOf('.');
     if (dotPos > 0) {
       // The key goes before the last dot: ".../comp.xml" with key "123" gives ".../comp123.xml";
       // a name with no dot, or a dot only at index 0, gets the key plus ".xml" appended.
       name = name.substring(0, dotPos) + key + name.substring(dotPos);
     } else {
       name = name + key + ".xml";
     }
     return new File(name);
   }
   
  /** Will overwrite an existing file */
  public void publishScriptInterface() {
    GeneralSettings settings = getSettings();
    // Nothing is published unless bound settings have a script version.
    if (settings == null || settings.scriptVersion == null) return;
    File paramFile = getSettingsFile();

    // write the settings to the parameter file
    ComponentXmlStore outputFile = new  ComponentXmlStore(getTypeName() ,uniqueId,paramFile.toString());
    // The settings are saved first because the file is then read back to build the wrapped copy.
    writeSettings(outputFile);
    outputFile.save();

    // wrap the parameter file in the script's start and end text
    File inFile = new File( paramFile.getAbsolutePath());
    int iFileLength = (int) inFile.length();

    MessageBundle c = getContext();
    String version = settings.scriptVersion;
    // Without version-specific entries the text defaults to "<" before and ">" after.
    String sPre = c.getStringOrDefault(version +
        ".xmlScriptFile.startText", "<");
    String sPost = c.getStringOrDefault(version +
        ".xmlScriptFile.endText", ">");
    // The copy is the parameter file path plus a lowercased version suffix, for example
    // "comp123.xml.abc".
    String copyFilename = inFile.getAbsolutePath() +
        "." + version.toLowerCase();

    byte[] baBuf = new byte[iFileLength];
    FileInputStream fis = null;
    FileOutputStream fos = null;
    try {
      fis = new FileInputStream(inFile.getAbsolutePath());
      fis.read(baBuf);
      fos = new FileOutputStream(copyFilename);
      fos.write(sPre.getBytes());
      fos.write(baBuf);
      fos.write(sPost.getBytes());
    } catch (Exception e) {
      System.err.println(" err copying scriptInterfaceFile " +
                         inFile.getAbsolutePath() + "\r\n" + e.toString());
      // When the copy fails, no file is marked for deletion and no asset is added.
      return;
    } finally {
      if (fis != null)
        try {
        fis.close();
        } catch (Throwable t) {}
      if (fos != null)
        try {
        fos.close();
        } catch (Throwable t) {}
    }

    // Both files are removed when the JVM exits; the copy is registered as a temporary HTML asset
    // in the "scripts" group.
    inFile.deleteOnExit();
    File outFile = new File(copyFilename);
    outFile.deleteOnExit();
    
    assetManager.AddTempAsset(outFile.toString(), "HTML", "scripts");
  }

    
  public final String[] getAssetInfo(DAssetManager assetManager_,int pageIndex_){

    String docPath = ProfileUtil.getAssetPath( assetManager_,pageIndex_);
    String docDir = PathUtil.basePath (docPath);
    // docDir is the page path's base with any trailing slash removed, or "" when there is none.
    if (docDir == null)
         docDir = "";
    else
         // Strip the trailing slash
         if (docDir.endsWith ("/"))
         docDir = docDir.substring (0, docDir.length() - 1);
    String scriptVersion =  "";
    String paramFileName = getSettingsFile().getName();
    String languageCode = MessageBundle.getDefaultLocale().getLanguage();
    String publishInDebugMode = "false";
    
    GeneralSettings settings = getSettings();
    if (settings != null) {
         scriptVersion = settings.name;
         if (settings.scriptVersion != null)
             paramFileName = paramFileName + "." + settings.scriptVersion.toLowerCase();
         publishInDebugMode = String.valueOf(settings.publishInDebugMode);
         languageCode = settings.language;
    }

    // The array order is the argument order that writeHtmlBlocks passes to every
    // formatWithArguments call.
    String[] info = new String[] { uniqueId,
                                   profileName,
                                   componentKey ,
                                   getTypeName(),
                                   scriptVersion,
                                   docDir,
                                   "scripts",
                                   paramFileName,
                                   publishInDebugMode,
                                   languageCode
                                   };
    return info;
   }  
  
    public final String lookupSetting(String name) {
      MessageBundle c = getContext();
      String version = getScriptName();
      String type = getTypeName();
      // Keys are tried from most to least specific: version "v", type "T" and name "n" try
      // "v.T.n", "v.n", "T.n" and then "n"; the first non-null value wins.
      String value = c.getString(version + "." + type + "." + name);
      if (value == null) {
        value = c.getString(version + "." + name);
      }
      if (value == null) {
        value = c.getString(type + "." + name);
      }
      if (value == null) {
        value = c.getString(name);
      }
      return value;
    }

    public void writeHtmlBlocks(DAssetManager assetManager_,int pageIndex_) {
    MessageBundle c = getContext();
    String value;
    String[] info = getAssetInfo(assetManager_,pageIndex_);
    // Literal HTML
    value = lookupSetting("startOfPage");
    if (value != null && value.trim().length() > 0) {
      // The setting is a semicolon-separated list of bundle keys; each value is formatted with the
      // asset info and passed on separately.
      String[] entries = value.split(";");
      for (int i = 0; i < entries.length; i++) {
        String msg = c.getString(entries[i]);
        msg = MessageFormatUtil.formatWithArguments(msg, info);
        layout.setHTMLAtTopOfFile(msg);
      }
    }

    // Literal HTML
    value = lookupSetting("inHead");
    if (value != null && value.trim().length() > 0) {
      String[] entries = value.split(";");
      for (int i = 0; i < entries.length; i++) {
        String msg = c.getString(entries[i]);
        msg = MessageFormatUtil.formatWithArguments(msg, info);
        layout.setBetweenHeadTagsHTML(msg);
      }
    }

    // Tag
    String preHtml = "";
    value = lookupSetting("beforeTag");
    if (value != null) {
      preHtml = MessageFormatUtil.formatWithArguments(value, info);
    }
    // The text before ends by opening an HTML comment that the text set by setHtmlAfter closes.
    preHtml = preHtml + "\r\n" + "<!-- ";
    setHtmlBefore(preHtml);

    // <form...>...</form>
    String postHtml = "";
    String action = lookupSetting("formAction");
    // A form is built only when formAction is set; its name, encoding and method fall back to type
    // plus uniqueId, URL-encoded and POST.
    if (action != null) {
      Form frm = new Form();

      value = lookupSetting("formName");
      if (value == null) {
        value = this.getTypeName() + uniqueId;
      } else if (value.indexOf("{") != -1) {
        value = MessageFormatUtil.formatWithArguments(value, info);
      }
      frm.setName(value);
      frm.setTarget("_self");

      value = lookupSetting("formEncoding");
      if (value == null) {
        value = "application/x-www-form-urlencoded";
      }
      frm.setEncType(value);

      frm.setAction(MessageFormatUtil.formatWithArguments(action, info));

      value = lookupSetting("formMethod");
      if (value == null) {
        value = "POST";
      }
      frm.setMethod(value);

      value = lookupSetting("form.paramInterface");
      if (value != null) {
        value = MessageFormatUtil.formatWithArguments(value, info);
        frm.addElement(value);
      }
      StringWriter sw = new StringWriter();
      frm.output(sw);
      postHtml = postHtml + sw;
    }
    value = lookupSetting("afterTag");
    if (value != null) {
      String tag = MessageFormatUtil.formatWithArguments(value, info);
      postHtml = postHtml + "\r\n" + tag;
    }
    setHtmlAfter(" -->"+"\r\n" +postHtml);
  }


  public void onFinalize() {
    // Removes the settings file, releases the bound settings and their registered assets, and then
    // runs the inherited finalize.
    File f = getSettingsFile();
    if (f.exists())
        f.delete();

    GeneralSettings settings = getSettings();
    if (settings != null) {
      settings.releaseResources();
      settings.refresh();
      if (assetIds != null) {
        for (Iterator i = assetIds.iterator(); i.hasNext(); ) {
          assetManager.RemoveAsset(((Integer) i.next()).intValue());
        }
        assetIds.clear();
        assetIds = null;
      }
      lastScriptPath = null;
    }
    super.onFinalize();
  }

   public boolean isRegistered() {
      boolean result = false;
      try {
        String registryKey = getContext().getString("REGISTRY.KEY");
        String registryValueKey = getContext().getString("REGISTRY.SN.VALUE");
        String sn = RegistryUtil.getRegistryValueOr(registryKey, registryValueKey, "");
        // The serial must begin with "NETO" and split on "-" into at least five tokens; any
        // failure is caught, shows a warning and yields false.
        if (!sn.startsWith("NETO")) {
          return false;
        } else {
          StringTokenizer tokenizer = new StringTokenizer(sn,"-");
          String tokens[] = new String[tokenizer.countTokens()];
          for (int i=0;i<tokens.length;i++) {
            if (i==3)
              tokens[i] = tokenizer.nextToken().toLowerCase();
            else
              tokens[i] = tokenizer.nextToken();
          }
         Md5Digest digest = new Md5Digest();
         digest.update(tokens[1] + tokens[2] + tokens[3]);
         String hash = digest.digest().toUpperCase();
         StringBuffer sb = new StringBuffer();
         sb.append(hash.charAt(4));sb.append(hash.charAt(8));sb.append(hash.charAt(18));sb.append(hash.charAt(26));
         // The check value built from the upper-case hex digest of tokens 1 to 3 must equal the
         // fifth token.
         result = tokens[4].equals(sb.toString());
        }
      } catch (Throwable t) {
        new DMessageBox().Warning("error");
      }
      return result;
   }

   public final boolean isFusionInstalled() {


      String appPath = "";
      String registryKey = getContext().getString("REGISTRY.FUSION");
      String registryValueKey = getContext().getString("REGISTRY.IP.VALUE");
     appPath = RegistryUtil.getRegistryValueOr(registryKey, registryValueKey, "");
     // A missing registry value gives "", so the file is looked up right under the separator.
     File installedFusion = new File( appPath + File.separator + "Fusion.exe");
      if (installedFusion.exists()) {
          return true;
      }
      return false;
   }

    public final void addAssetsFromDir( String assetPath
                                       , String assetSubDir
                                       , String assetType
                                       , String assetGroup
                                       )
    {
        File filesDir =  null;
        if (assetSubDir != null)
          filesDir = new File(assetPath, assetSubDir);
        else
          filesDir = new File(assetPath);

        // A missing directory gives null and adds nothing; each regular file becomes an asset, and
        // its id goes into assetIds, which must already be non-null.
        File[] files = filesDir.listFiles();
        if (files != null) {
          for (int i = 0; i < files.length; ++i)
            if (files[i].isFile()) {
              int id = assetManager.AddAsset( files[i] .getAbsolutePath()
                                            , assetType
                                            , assetGroup
                                            );
              assetIds.add(new Integer(id));
            }
        }
    }

  public final void updateAssets()
  {
    // make this the current component while the assets change
    ComponentApp cur = NFXPort.getCurComponent();
    // This component is current while assets change; the finally block restores the previous one
    // even on an exception.
    NFXPort.setCurComponent(this);
    try {

      String scriptsLocation = null;
      GeneralSettings settings = getSettings();
      if (settings != null  ) {
        String scriptVersion = settings.scriptVersion;
        if (scriptVersion != null  && (scriptVersion.length() > 0)) {
          // For example, version "abc" resolves to codebase/scripts/abc.
          scriptsLocation = getNFXCodeBase() + (File.separator) +
                            "scripts" + (File.separator) + scriptVersion;
        }
      }

      // Assets are rebuilt only when the location changed; when both values are null, nothing
      // happens.
      if ( !ProfileUtil.nullSafeEquals(lastScriptPath,scriptsLocation) ) {
        if (assetIds != null) {
          for (Iterator i = assetIds.iterator(); i.hasNext(); ) {
            assetManager.RemoveAsset(((Integer) i.next()).intValue());
          }
          assetIds.clear();
        } else {
          assetIds = new ArrayList();
        }

        if (scriptsLocation != null) {
          // The script directory's files become CGI assets in "scripts", its "root" subdirectory's
          // become Applets/Plug-ins in "/", and the code base's "email" files become CGI assets in
          // "scripts".
          addAssetsFromDir( scriptsLocation
                          , null
                          , "CGI"
                          , "scripts"
                          );
          addAssetsFromDir( scriptsLocation
                          , "root"
                          , "Applets/Plug-ins"
                          , "/"
                          );
          addAssetsFromDir( getNFXCodeBase()
                          , "email"
                          , "CGI"
                          , "scripts"
                          );
        } else {
          assetIds = null;
        }
        // The recorded location makes the next call with the same version skip the rebuild.
        lastScriptPath = scriptsLocation;
      }
    } finally {
      NFXPort.setCurComponent(cur);
    }
  }

  public final void propertyChange(PropertyChangeEvent evt) {
    // Any property change reruns updateAssets, which does nothing unless the script location
    // changed.
    updateAssets();
  }
}
