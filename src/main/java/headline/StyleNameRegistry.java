package headline;

import com.almenix.nfc.api.DSite;

/**
 * <p>Description: An extension of ComboBoxAutoComplete that adds the
 * CSS style names of the site to each combo box it registers</p>
 */

public final class StyleNameRegistry
    extends ComboBoxAutoComplete {

  private String[] cssStyleNames = null;

  /**
   * Load the style names from the site
   */

  public final void loadStyleNames() {
    DSite site = new DSite();
    cssStyleNames = site.getCssStyleNames();
  }

  /**
   * Add the combo box to the registry
   * @param comboBox SortedComboBox containing the box to register
   */

  public final void addComboBox(SortedComboBox comboBox) {
    super.addComboBox(comboBox);
    if (cssStyleNames != null && cssStyleNames.length > 0) {
      comboBox.addItemSorted("", true);
      for (int i = 0; i < cssStyleNames.length; i++) {
        if (cssStyleNames[i].length() > 0) {
          if (cssStyleNames[i].charAt(0) == '.') {
            comboBox.addItemSorted(cssStyleNames[i].substring(1), true);
          }
        }
      }
    }
  }

}
