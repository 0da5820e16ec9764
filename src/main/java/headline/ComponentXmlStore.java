/*
 * Keeps one Component element, matched by its id and name attributes, inside an XML file whose
 * root is Components, and reads and writes named child values of it. The constructor calls open,
 * which parses the file or starts an empty Components root, then finds or appends the component
 * element that the value and dbColumns methods work on. save writes the whole document back,
 * creating the file and its directories first, and shows each failure in an alert dialog instead
 * of throwing. It will not write over an existing non-empty file that failed to parse.
 */
package headline;

import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfc.api.DSite;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public final class ComponentXmlStore {
    public String componentId;
    public org.dom4j.Document document;

    private MessageBundle messages;
    private org.dom4j.Element componentElement;
    private String componentName;
    private String filePath;
    /**
     * Set by open only when parsing failed and the file has content; File.length is 0 for a
     * missing file, so a missing or empty file gives a fresh document that may be saved.
     */
    private boolean unreadable;
    public org.dom4j.io.XMLWriter writer;

    public ComponentXmlStore(String componentName, String componentId, String filePath) {
        this.componentName = componentName;
        this.componentId = componentId;
        this.filePath = filePath;
        open();
    }

    /**
     * The name is an XPath relative to the component element, so "dbPath" selects its first dbPath
     * child; the result is that node's text, or null when nothing matches.
     */
    public final String getValue(String valueName) {
        org.dom4j.Node node;
        if ((node = componentElement.selectSingleNode(valueName)) != null) {
            return node.getText();
        }
        return null;
    }

    public final void setValue(String name, String value) {
        setValueWithAttributes(name, value, null);
    }

    /**
     * Creates the child at the end of the component when absent, otherwise replaces its text.
     * Table keys and values must be Strings; attributes not in the table are kept, and an existing
     * one is changed only when its value differs.
     */
    public final void setValueWithAttributes(String name, String value, Hashtable attributes) {
        org.dom4j.Element elem;
        if ((elem = (org.dom4j.Element) componentElement.selectSingleNode(name)) == null) {
            elem = new org.dom4j.dom.DOMElement(name);
            elem.setText(value);
            componentElement.add(elem);
        } else {
            elem.setText(value);
        }
        if (attributes != null) {
            Set attrs = attributes.keySet();
            Iterator it = attrs.iterator();
            String attrName, attrValue;
            org.dom4j.Attribute attr;
            while (it.hasNext()) {
                attrName = (String) it.next();
                attrValue = (String) attributes.get(attrName);
                if ((attr = elem.attribute(attrName)) == null) {
				    elem.addAttribute(attrName, attrValue);
                } else if (!attrValue.equals(attr.getValue())) {
                    attr.setValue(attrValue);
                }
            }
        }
    }

    /**
     * Adds a new dbColumns element on every call, one dbColumn per String in iteration order,
     * without removing earlier ones, so GeneralSettings.writeTo calls removeDbColumns first.
     */
    public final void writeDbColumns(Collection collection) {
        org.dom4j.Element dbElem = new org.dom4j.dom.DOMElement("dbColumns");
        Iterator dbColIt = collection.iterator();
        org.dom4j.Element elem;
        while (dbColIt.hasNext()) {
            elem = new org.dom4j.dom.DOMElement("dbColumn");
            elem.setText((String)dbColIt.next());
            dbElem.add(elem);
        }
        componentElement.add(dbElem);
    }

    public final void removeDbColumns() {
        org.dom4j.Element root = document.getRootElement();
        // Searches the whole document again instead of using componentElement; with no matching
        // component nothing is removed.
        org.dom4j.Node componentNode = root.selectSingleNode("//Component[@id = '"+componentId+"' and @name='"+componentName+"']");
        if (componentNode != null) {
            Collection nodeGroup;
            if ((nodeGroup = componentNode.selectNodes("dbColumns")) != null &&
                    nodeGroup.size() > 0) {
                Iterator itr = nodeGroup.iterator();
                org.dom4j.Node cn;
                while (itr.hasNext()) {
                    cn = (org.dom4j.Node) itr.next();
                    cn.detach();
                }
            }
        }
    }

    /**
     * componentElement keeps pointing at the detached element, so values set afterwards stay out
     * of the document until open runs again.
     */
    public final void removeComponent() {
        org.dom4j.Node compNode = document.getRootElement().selectSingleNode("//Component[@id='"+componentId+"' and @name='"+componentName+"']");
        if (compNode != null) {
            compNode.detach();
        }
    }
    public final void open() {
        document = readDocument(filePath);
        unreadable = document == null && new File(filePath).length() > 0;
        if (document == null) {
            document = new org.dom4j.dom.DOMDocument();
            document.setRootElement(new org.dom4j.dom.DOMElement("Components"));
        }
        // With a null id no lookup is made, so on the constructor's call a new Component is
        // appended.
        if (componentId != null) {
            componentElement = (org.dom4j.Element) document.getRootElement().selectSingleNode(
                    "//Component[@id='"+componentId+"' and @name='"+componentName+"']");
        }
        if (componentElement == null) {
            componentElement = new org.dom4j.dom.DOMElement("Component");
            componentElement.addAttribute("id", componentId);
            componentElement.addAttribute("name", componentName);
            document.getRootElement().add(componentElement);
        }
    }

    private static final void showAlert(String message) {
        DMessageBox msg = new DMessageBox();
        msg.Alert(message);

    }

    public final MessageBundle getMessages() {
        if (messages == null) {
            messages = new MessageBundle("com.almenix.nfxcomp.xml.PropertiesManagerMessages");
        }
        return messages;
    }

    public final void save() {
        try {
            // Checked before anything touches the disk, so a file that could not be parsed keeps
            // its content.
            if (unreadable) {
                showAlert(MessageFormat.format(getMessages().getString("couldNotReadFile"), new String[]{filePath}));
                return;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                // A null parent means a bare file name; mkdirs is tried only when the parent is
                // missing, because of the short-circuit.
                if (file.getParentFile() == null || file.getParentFile().exists() ||
                            (file.getParentFile().mkdirs())) {
                    if (!file.createNewFile()) {
                        showAlert(MessageFormat.format(getMessages().getString("couldNotCreateFile"), new String[]{file.getPath()}));
                        return;
                    }
                } else {
                    showAlert(MessageFormat.format(getMessages().getString("couldNotCreateDirectory"), new String[]{file.getParentFile().getPath()}));
                    return;
                }
            }
            // Closing in the finally block releases the file even when write throws.
            writer = createWriter(filePath);
            try {
                writer.write(document);
            } finally {
                writer.close();
            }
        } catch (FileNotFoundException fe) {
            showAlert(MessageFormat.format(getMessages().getString("couldNotCreateFile"), new String[]{filePath}));
        } catch (UnsupportedEncodingException use) {
            showAlert(MessageFormat.format(getMessages().getString("couldNotCreateFile"), new String[]{filePath}));
        } catch (IOException ie) {
            showAlert(MessageFormat.format(getMessages().getString("couldNotCreateFile"), new String[]{filePath}));
        }
    }

    public final org.dom4j.Document readDocument(String filePath) {
        try {
            org.dom4j.io.SAXReader reader = new org.dom4j.io.SAXReader();
            // External entities and DTDs are resolved to empty input
            reader.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            // A parse failure returns null, which open treats as having no usable document.
            return reader.read(filePath);
        } catch (org.dom4j.DocumentException e) {
            return null;
        }
    }

    public final org.dom4j.io.XMLWriter createWriter(String filePath)
            throws UnsupportedEncodingException, FileNotFoundException {

        // FileOutputStream truncates the file; the format has an empty indent, newlines off and
        // the encoding from a new DSite.
        return new org.dom4j.io.XMLWriter(new FileOutputStream(filePath),
            new org.dom4j.io.OutputFormat("", false, (new DSite()).getEncoding()));
    }
}
