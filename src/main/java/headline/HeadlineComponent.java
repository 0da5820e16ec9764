package headline;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawObj;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DPage;
import com.almenix.nfc.api.DRect;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <p>Title: Headline</p>
 * <p>Description: base class for headline component types</p>
 *
 */

public abstract class HeadlineComponent
    extends com.almenix.nfc.api.ComponentApp {

  public static final long serialVersionUID = 2214501832572014122L;

  /**
   * Transient, so it is not serialized; readObject installs a new DAssetManager instead.
   */
  public transient DAssetManager assetManager;
  public DLayout layout;
  public DDrawObj drawObj;
  public String extension;

  /**
   * Create an object representing the headline in the Headline application
   */

  public HeadlineComponent() {
    // Until a draw object is set, setHtmlAfter and setHtmlBefore throw NullPointerException.
    this(null);
  }

  /**
   * Create an object representing the headline in the Headline application
   * @param drawObj
   */

  public HeadlineComponent(DDrawObj drawObj) {
    this.drawObj = drawObj;
  }

  /**
   * Remember the layout the component was dropped on
   * @param layout DLayout
   * @param rect DRect
   * @param doMenu int
   */

  public void onDrop(DLayout layout, DRect rect, int doMenu) {
    this.layout = layout;
  }


  /**
   * Keep the asset manager and the page extension, then install
   * @param assetManager DAssetManager
   */

  public String onInstall(DAssetManager assetManager, String path) {
    DPage page = new DPage();
    setAssetManager(assetManager);
    extension = page.getExtension();
    return super.onInstall(assetManager, path);
  }

  /**
   * Remember the page extension on paste
   */

  public boolean onPaste() {
    DPage page = new DPage();
    extension = page.getExtension();
    return true;
  }

  /**
   * Set the DAssetManager used for this instance
   * @param assetManager the DAssetManager
   */

  public final void setAssetManager(DAssetManager assetManager) {
    // A second call only prints a warning; the new manager still replaces the old one.
    if (this.assetManager != null) {
      Throwable t = new Throwable();
      StackTraceElement[] element = t.getStackTrace();
      // Index 1 is the method that called setAssetManager.
      String caller = element[1].getMethodName();
      System.err.println("Warning: " + caller + " trying to set DAssetManager again.");
    }
    this.assetManager = assetManager;
  }


  /**
   * Insert the String containing html at the end of a page
   * @param htmlAfterPage a String containing html that is placed at the
   *  end of the page
   */

  public final void setHtmlAfter(String htmlAfterPage) {
    drawObj.setHTMLAfter(htmlAfterPage);
  }


  /**
   * Insert the String containing html at the start of a page.
   * @param htmlBeforePage a String containing html that is placed at the
   *  start of the page
   */

  public final void setHtmlBefore(String htmlBeforePage) {
    drawObj.setHTMLBefore(htmlBeforePage);
  }

  /**
   * Restore the stored page extension before finalizing.
   */

  public void onFinalize() {
    DPage page = new DPage();
    // Puts back the extension captured in onInstall or onPaste.
    page.setExtension(extension);
    super.onFinalize();
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    // Fields must be written in the same order readObject reads them, after this version number.
    out.writeShort(1); // version number
    out.writeObject(layout);
    out.writeObject(drawObj);
    out.writeObject(extension);
  }

  private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    short version = in.readShort();
    // Any other version leaves layout, drawObj and extension null.
    if (version == 1) {
      layout = (DLayout) in.readObject();
      drawObj = (DDrawObj) in.readObject();
      extension = (String) in.readObject();
    }
    // assetManager is transient, so it is always null right after deserialization.
    if (assetManager == null) {
      setAssetManager(new DAssetManager());
    }
  }
}
