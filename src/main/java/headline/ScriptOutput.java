package headline;

import com.almenix.nfc.api.DMessageBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

/**
 * Create Java applet output for headline component: the settings are
 * written to a .sts file that ScrollTextApplet reads
 */

public final class ScriptOutput
    extends HeadlineOutput {

  /**
   * Write the settings file, add it and the component's jar as assets
   * @return a String containing the applet tag
   */

  public final String buildHtml() {
    String sep = File.separator;
    String targetPath = "assets" + sep + "headline" + sep + "applet";
    String archive = resources.getString("applet.archive");

    // The applet tag passes this name as argument 4, so the file written here is the one the
    // applet is told to read.
    File settingsFile = new File(outputDir, "HL" + headlineId + ".sts");
    try (FileOutputStream out = new FileOutputStream(settingsFile)) {
      SettingsCodec.toProperties(settings).store(out, module.getName());
    } catch (IOException e) {
      new DMessageBox().Alert(MessageFormat.format(new MessageBundle("com.almenix.nfxcomp.xml.PropertiesManagerMessages")
          .getString("couldNotCreateFile"), new Object[] {settingsFile.getPath()}));
      // Returning before any asset is added keeps a file that was not written, and the jar, out of
      // the published site, and the page gets no applet tag.
      return "";
    }
    module.setFileName(settingsFile.getName());
    addTempAsset(settingsFile.getAbsolutePath(), "Applets/Plug-ins", targetPath);
    // The jar goes to the same folder as the settings file, which argument 2 names as the applet's
    // base.
    addTempAsset(module.getNFXCodeBase() + sep + archive, "Applets/Plug-ins", targetPath);

    Object[] args = new String[] {
        String.valueOf(settings.width), // 0
        String.valueOf(settings.height), // 1
        PathUtil.basePath(ProfileUtil.getAssetPath(assetManager, slot))
        + "assets/headline/applet/", // 2
        archive, // 3
        settingsFile.getName(), // 4
    };
    return MessageFormatUtil.formatWithArguments(resources.getString("applet.html"), args);
  }

  /**
   * The applet draws its own styles
   * @return an empty String
   */

  public final String buildStyle() {
    return "";
  }
}
