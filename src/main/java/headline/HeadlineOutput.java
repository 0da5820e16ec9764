package headline;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DRect;
import com.almenix.nfxcomp.headline.module.HeadLineModule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: Headline</p>
 * <p>Description: Base class for Script and HTML output</p>
 */

public abstract class HeadlineOutput {

  public DAssetManager assetManager;
  public int slot;
  public String headlineId;
  public File outputDir;
  public MessageBundle resources;
  public HeadLineModule module;
  public HeadLineContainer settings;
  public List assetIds;

  /**
   * initialize the HeadlineOutput
   * @param module the HeadLineModule whose headline is written
   * @param slot the slot that identifies the page on which the component
   * resides
   * @param items the list that keeps the ids of the assets added
   * @param assetManager the DAssetManager onto which assets are written
   */

  public final void init(HeadLineModule module, int slot,
                          List items, DAssetManager assetManager) {
    this.module = module;
    this.slot = slot;
    this.assetManager = assetManager;
    if (items == null)
      items = new ArrayList();
    assetIds = items;
    resources = module.getContext();
    settings = module.settings;
    headlineId = module.getIconName();
    // If a plain file sits at the profile path, it is deleted and a directory is made in its
    // place. mkdir creates no missing parents.
    outputDir = new File(ProfileUtil.getProfilePath(null, resources));
    if (!outputDir.isDirectory()) {
      outputDir.delete();
      outputDir.mkdir();
    }
    // Overwrites any width and height already held in settings.
    applySize();
  }

  /*
   * applySize()
   * set the width and height in settings to the width and height of
   * the DRect of the draw object
   */

  public final void applySize() {
    DRect rect = module.getPicture().getObjectRect();
    // For example, left 10 and right 110 give a width of 100.
    int width = rect.getRight() - rect.getLeft();
    int height = rect.getBottom() - rect.getTop();
    settings.width = width;
    settings.height = height;
  }

  /**
   * Add a file as temp asset and keep its id, so that the module can
   * remove it when it is finalized
   */

  public final void addTempAsset(String path, String type, String targetPath) {
    assetIds.add(new Integer(assetManager.AddTempAsset(path, type, targetPath)));
  }

  /**
   * Create a ScriptOutput or DhtmlOutput
   * @param mode int identifying the selected structure of the headline
   * @see com.almenix.nfxcomp.headline.module.HeadLineModule
   */

  public static final HeadlineOutput create(int mode) {
    // Any mode other than 0 or 1 returns null.
    HeadlineOutput output = null;
    switch (mode) {
      case 0:
        output = new ScriptOutput();
        break;
      case 1:
        output = new DhtmlOutput();
        break;
    }
    return output;
  }

  /**
   * build the html representing the headline
   * @return a String containing the html representation of the headline
   */

  public abstract String buildHtml();

  /**
   * build a CSS style definition applicable to the headline
   * @return a String containing the CSS style definition
   */

  public abstract String buildStyle();
}
