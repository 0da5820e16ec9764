package com.almenix.nfxcomp.headline.module;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfxcomp.headline.view.HeadLineDialog;
import com.almenix.nfxcomp.util.RegistryUtil;

import headline.ComponentXmlStore;
import headline.HeadLineContainer;
import headline.HeadlineOutput;
import headline.MessageBundle;
import headline.ProfileUtil;
import headline.ScriptModule;
import headline.SettingsCodec;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * HeadLine module, handling the marquee logic within a SiteFx application
 *
 */
public class HeadLineModule extends ScriptModule {

  // for serialization
  public static final long serialVersionUID = 2439539353145206596L;

  /** HeadLINE object that holds all the specific information for this module */
  public HeadLineContainer settings;
  /** List of all asset id's created during the publishing process
      - all assets are removed when finalizing the module */
  private List publishAssetIds;
  /** Name of the file in the profile directory that is deleted when finalizing the module */
  private String fileName;


  /**
   * Defaultconstructor; instantiate all the necessary objects
   *
   */
  public HeadLineModule() {
    super(null);
    setName("NOF News Ticker");
    settings = new HeadLineContainer();
    publishAssetIds = new ArrayList();
  }


  /* (non-Javadoc)
   * @see com.almenix.nfc.api.DScriptModule#onInstall(com.almenix.nfc.api.DAssetManager, java.lang.String)
   */
  public final String onInstall(DAssetManager assetMgr, String idStr) {
    super.onInstall(assetMgr, idStr);
    return "NOF News Ticker";
  }


  /*
   * (non-Javadoc)
   * @see headline.ScriptModule#getInspectorName()
   */
  public final String getInspectorName() {
    return getContext().getString("LABEL.HEADLINEMODULE.INSPECTOR.NAME");
  }

  /**
   * XML tagname for this module / site component
   *
   * @return  name of the XML tag
   * @see headline.ScriptModule#getTypeName()
   */
  public final String getTypeName() {
    return getContext().getString("HEADLINE.XMLTAGNAME");
  }

  /*
   * (non-Javadoc)
   * @see headline.ScriptModule#getImageFile()
   */
  public final String getImageFile() {
    return ProfileUtil.concatProperty("HEADLINEMODULE.PAGE.ICON", getNFXCodeBase(), getContext());
  }

  /*
   * (non-Javadoc)
   * @see headline.ScriptModule#getContext()
   */
  public final MessageBundle getContext() {
    // The bundle is created on first use and then reused for every string lookup in this module.
    if (cachedContext == null) {
      cachedContext = new MessageBundle("com.almenix.nfxcomp.headline.HeadLine");
    }
    return cachedContext;
  }


  /**
   * Returns true only if the serial number stored in the registry starts with
   * NETO and the base module reports itself as registered.
   */
  public final boolean isRegistered() {
    String sn = RegistryUtil.getRegistryValueOr(getContext().getString("REGISTRY.KEY"), getContext().getString("REGISTRY.SN.VALUE"), "");
    if (sn.startsWith("NETO"))
      return super.isRegistered();
    return false;
  }

  /*
   * (non-Javadoc)
   * @see headline.ScriptModule#isEditable()
   */
  public final boolean isEditable() {
    DDrawPicture p = this.getPicture();

    // Reset style and stretch mode of the icon picture
    if (p != null) {
      p.SetStyle(1, 0);
      p.setStretch(4);
    }

    // Each edit gets its own new JFrame as owner, and that frame is disposed once the dialog
    // returns.
    HeadLineDialog dialog = new HeadLineDialog(new JFrame(), getInspectorName(), getNFXCodeBase());
    // The dialog works on its own codec round-tripped container, not on this field.
    dialog.setSettings(settings);
    int result = dialog.showAndGetResult();
    dialog.owner.dispose();
    // Any result other than -1 accepts the edit. The field is then replaced by the dialog's
    // container, after the panel values have been copied into it.
    if (result != -1) {
      settings = dialog.getSettings();
      return true;
    }
    return false;
  }


  /**
   * Name of the file that the publish writes into the profile directory
   */
  public final void setFileName(String fileName) {
    this.fileName = fileName;
  }


  /**
   * Cleanup order is: published assets, the temporary profile file, this component's store entry,
   * then the base finalizer last.
   */
  public final void onFinalize() {
    // Remove all assets - wave, js, css etc
    if (publishAssetIds != null) {
      Iterator itasset = publishAssetIds.iterator();
      while (itasset.hasNext()) {
        // Ids are stored as Integer objects, and only positive ids are passed to RemoveAsset.
        int assetId = ((Integer) itasset.next()).intValue();
        if (assetId > 0)
          assetManager.RemoveAsset(assetId);
      }
    }

    // Remove temp files
    File prfl = new File(ProfileUtil.getProfilePath(null, getContext()));
    if (prfl.isDirectory()) {
      File fl = new File(prfl + File.separator + fileName);
      // The result of delete is ignored, so a file that is already gone is not an error.
      fl.delete();
    }

    // Cleanup Component store
    ComponentXmlStore cStore = new ComponentXmlStore(getTypeName(), uniqueId, ProfileUtil.getProfilePath("COMPONENT.PROPERTYFILE", getContext()));
    // The removal only reaches the property file when save runs afterwards.
    cStore.removeComponent();
    cStore.save();

    super.onFinalize();
  }

  /* (non-Javadoc)
   * @see com.almenix.nfc.api.DScriptModule#onPublish(com.almenix.nfc.api.DAssetManager, int)
   */
  public final void onPublish(DAssetManager assetManager, int reason) {
    // The base publish runs before this module replaces its HTML blocks.
    super.onPublish(assetManager, reason);

    // Get the right publisher for the chosen target
    HeadlineOutput output = HeadlineOutput.create(settings.orientation);

    // Init the chosen publisher (setup the settings, asset manager and reason)
    output.init(this, reason, publishAssetIds, assetManager);


    // Put the component's own markup inside an html comment
    // and place the generated output after it
    setHtmlBefore("<!--");
    setHtmlAfter("-->" + output.buildHtml());
    // The generated style goes into the component's HTML before the commented-out markup.
    component.setHTMLBefore(output.buildStyle());
  }


  /*
   * Custom serialization: version marker, settings as properties, file name and asset ids
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {
    // There is no defaultWriteObject call, so only these four values persist for this class.
    // readObject must read them in the same order.
    oos.writeShort(1);
    oos.writeObject(SettingsCodec.toProperties(settings));
    oos.writeObject(fileName);
    // readObject casts this list back to ArrayList, so the field must keep holding an ArrayList.
    oos.writeObject(publishAssetIds);
  }


  /*
   * Reads the data written by writeObject; other versions are ignored
   */
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    short version = ois.readShort();
    // For any other marker nothing more is read, and these fields are not assigned by this method.
    if (version == 1) {
      settings = SettingsCodec.fromProperties((Properties) ois.readObject());
      fileName = (String) ois.readObject();
      publishAssetIds = (ArrayList) ois.readObject();
    }
  }


  /*
   * (non-Javadoc)
   * @see headline.ScriptModule#getIconName()
   */
  public final String getIconName() {
    return uniqueId;
  }

  /*
   * (non-Javadoc)
   * @see headline.ScriptModule#writeHtmlBlocks(com.almenix.nfc.api.DAssetManager, int)
   */
  public final void writeHtmlBlocks(DAssetManager assetManager, int reason) {
  }

  /*
   * (non-Javadoc)
   * @see headline.ScriptModule#publishScriptInterface()
   */
  public final void publishScriptInterface() {
  }

}
