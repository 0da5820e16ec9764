package headline;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

/**
 * Create DHTML output for headline component
 */

public final class DhtmlOutput
    extends HeadlineOutput {

  /*
   * Collects the CSS style rules of the quotes while the html is built.
   * See HeadlineOutput for member fields inherited from parent.
   */
  private StringBuffer styleBuffer = new StringBuffer("<style>");

  /**
   * Implement the buildHtml method of the HeadlineOutput class
   * @return a String containing the html representation of the headline
   */

  public final String buildHtml() {
    String result = "";
    String sep = File.separator;
    String codeBase = module.getNFXCodeBase();
    String sourcePath;
    String targetPath;

    // Write spacer image
    sourcePath = codeBase + sep + "dhtml" + sep + "images" + sep + "spacer.gif";
    targetPath = "assets" + sep + "headline" + sep + "dhtml" + sep + "images";

    // Every temp asset id goes into assetIds so the module can remove the files later.
    addTempAsset(sourcePath, "Image", targetPath);

    // Write java script include files
    String scriptFile = "headline.js";
    sourcePath = codeBase + sep + "dhtml" + sep + "js" + sep;
    targetPath = "assets" + sep + "headline" + sep + "dhtml" + sep + "js";

    addTempAsset(sourcePath + scriptFile,
                              "Java Script", targetPath);

    scriptFile = "quote.js";
    addTempAsset(sourcePath + scriptFile,
                              "Java Script", targetPath);

    scriptFile = "dhtml.js";
    addTempAsset(sourcePath + scriptFile,
                              "Java Script", targetPath);

    // Build html from collection of template fragments
    int itemsCount = settings.getItemCount();
    // With no items the temp assets are still registered, but the method returns an empty string.
    if (itemsCount > 0) {
      StringBuffer buffer = new StringBuffer();
      Object[] args;
      String key;
      String itemHtml;
      // The lower-cased direction picks the top, quote and bottom templates. All three keys share
      // the same suffix, so the bundle needs a matching triple for each direction.
      String rolling = settings.direction.toLowerCase();
      key = "dhtml.html.top." + "roll" + "." + rolling;
      itemHtml = resources.getString(key);
      // Array positions match the placeholder indices in the top template (see the index comments
      // in templateArgs).
      args = templateArgs(slot);
      itemHtml = MessageFormatUtil.formatWithArguments(itemHtml, args);
      buffer.append(itemHtml);
      for (int i = 0; i < itemsCount; i++) {
        HeadLineItem item = settings.getItem(i);
        // Besides returning arguments, this appends the quote's CSS classes to styleBuffer as a
        // side effect.
        args = quoteArgs(item, i);
        key = "dhtml.html.quote." + "roll" + "." + rolling;
        itemHtml = resources.getString(key);
        itemHtml = MessageFormatUtil.formatWithArguments(itemHtml, args);
        buffer.append(itemHtml);
      }
      // The bottom template takes only two arguments: the icon name and the asset base path ending
      // in "assets/".
      args = new String[] {
          String.valueOf(module.getIconName()),
          PathUtil.basePath(ProfileUtil.getAssetPath(assetManager, slot)) + "assets/"};
      key = "dhtml.html.bottom." + "roll" + "." + rolling;
      itemHtml = resources.getString(key);
      itemHtml = MessageFormatUtil.formatWithArguments(itemHtml, args);
      buffer.append(itemHtml);
      result = buffer.toString();
    }
    return result;
  }

  /**
   * Implement the buildStyle method of the HeadlineOutput class
   * @return a String containing the CSS style definition
   */

  public final String buildStyle() {
    // Closes the buffer that quoteAnchor fills during buildHtml, so call this once and only after
    // buildHtml. Each call appends another closing tag, and rules added afterwards land outside
    // the style element.
    styleBuffer.append("</style>");
    return styleBuffer.toString();
  }

  /*
   * templateArgs(int slot)
   * @param slot - the slot identifying the page resident component
   * @return Object[] containing template arguments to be inserted into
   *  html string
   */

  public final Object[] templateArgs(int slot) {

    // Element order is fixed by the template placeholders 0 to 9. Reordering it shifts every
    // placeholder.
    String[] result = new String[] {
        String.valueOf(settings.width), // 0
        String.valueOf(settings.height), // 1
        "rgb(" + settings.borderColor.getRed() + ", " + settings.borderColor.getGreen()
        + ", " + settings.borderColor.getBlue() + ") ", // 2
        String.valueOf(settings.spacing), // 3
        String.valueOf(settings.direction), // 4
        String.valueOf(settings.leftMargin), // 5
        String.valueOf(module.getIconName()), // 6
        String.valueOf(settings.topMargin), // 7
        String.valueOf(settings.gap), // 8
        PathUtil.basePath(ProfileUtil.getAssetPath(assetManager, slot)) +
        "assets/", // 9
    };
    return result;
  }

  /*
   * quoteArgs(HeadLineItem item)
   * @return Object[] containing template arguments to be inserted into
   *  html string
   */

  private final Object[] quoteArgs(HeadLineItem item, int quoteNum) {
    StringBuffer titleBuffer = new StringBuffer();
    titleBuffer.append("{font-family:" + mapFontFamily(item.getTitleFontName()) + "; ");
    titleBuffer.append("font-size:" + item.getTitleFontSize() + "; ");
    titleBuffer.append(fontStyleCss(item.getTitleStyleFlags()));
    // colorCss already ends with ';', so no separator is appended after it.
    titleBuffer.append("color:" + colorCss(item.getTitleColor()));
    titleBuffer.append("text-align:" + item.getTitleAlignment() + "; ");
    titleBuffer.append("text-decoration:none;} ");
    StringBuffer bodyBuffer = new StringBuffer();
    bodyBuffer.append("{font-family:" + mapFontFamily(item.getBodyFontName()) + "; ");
    bodyBuffer.append(fontStyleCss(item.getBodyStyleFlags()));
    bodyBuffer.append("color:" + colorCss(item.getBodyColor()));
    bodyBuffer.append("font-size:" + item.getBodyFontSize() + "; ");
    bodyBuffer.append("text-align:" + item.getBodyAlignment() + "; ");
    bodyBuffer.append("text-decoration:none;} ");
    // Element 9 is the class-name prefix that quoteAnchor also builds. With icon name "7" and
    // quote 2 it is "quote_HL7_2_", and the classes are "quote_HL7_2_title" and
    // "quote_HL7_2_body".
    String[] result = new String[] {
        colorCss(item.getBackgroundColor()),
        quoteAnchor(item, item.title, titleBuffer, quoteNum, "title"),
        quoteAnchor(item, item.body, bodyBuffer, quoteNum, "body"),
        String.valueOf(item.rightPadding),
        String.valueOf(item.horizontalPadding),
        String.valueOf(item.verticalPadding),
        PathUtil.basePath(ProfileUtil.getAssetPath(assetManager, slot)) + "assets/",
        String.valueOf(settings.width),
        String.valueOf(settings.height),
        "quote_HL" + module.getIconName() + "_" + quoteNum + "_",
    };
    return result;
  }

  /*
   * fontStyleCss(int styleFlags)
   * @param styleFlags The bit mapped int value contained the flags for the
   *  various styles possible
   * @return The text equivalent of the font attributes given by the styleFlags
   *  in CSS
   */

  private final String fontStyleCss(int styleFlags) {
    String result = "";
    // Font.BOLD is 1 and Font.ITALIC is 2, so 3 means both. Any other value falls through and
    // yields an empty string.
    switch (styleFlags) {
      case (Font.BOLD):
        result = "font-weight:bold;";
        break;
      case (Font.ITALIC):
        result = "font-style:italic;";
        break;
      case (Font.BOLD + Font.ITALIC):
        result = "font-style:italic; font-weight:bold;";
        break;
      case (Font.PLAIN):
        result = "";
        break;
    }
    return result;
  }

  /*
   * colorCss(Color color)
   * @param color to be converted to CSS format
   * @return The text equivalent of the color in 0-255 decimal digit rgb format
   *  in CSS
   */

  private final String colorCss(Color color) {
    // For example, Color(255, 0, 0) gives "rgb(255, 0, 0);", with the trailing semicolon included.
    return "rgb(" + color.getRed() + ", " + color.getGreen() + ", "
        + color.getBlue() + ");";
  }

  /*
   * quoteAnchor(HeadLineItem item, String content, StringBuffer styleHeader)
   * @param item HeadLineItem
   * @param content String
   * @param styleHeader a StringBuffer containing the quote CSS style
   * @return a String containing the quote anchor html; the CSS style class
   *  is added to the style buffer
   */
  private final String quoteAnchor(HeadLineItem item, String content,
                             StringBuffer styleHeader, int quoteNum,
                             String elementId) {
    StringBuffer quoteBuffer = new StringBuffer();
    String className = "quote_HL" + module.getIconName() + "_" + quoteNum + "_" + elementId;

    // A null or empty imagePath gives a plain font element. Otherwise the content becomes a link
    // whose href is imagePath, inserted unescaped.
    if (item.imagePath == null || item.imagePath.length() <= 0) {
    quoteBuffer.append("<font ");
    quoteBuffer.append(" class=\"" + className + "\"");
      quoteBuffer.append(">");
      quoteBuffer.append(content);
      quoteBuffer.append("</font>");
    } else {
    quoteBuffer.append("<a href=\"" + item.imagePath + "\"");
      quoteBuffer.append(" class=\"" + className + "\"");
      quoteBuffer.append(">");
      quoteBuffer.append(content);
      quoteBuffer.append("</a>");
    }
    // Each class gets an identical rule for its visited state, so a visited link keeps the quote's
    // colour and decoration.
    styleBuffer.append("." + className);
    styleBuffer.append(styleHeader.toString());
    styleBuffer.append("." + className + ":visited");
    styleBuffer.append(styleHeader.toString());
    return quoteBuffer.toString();
  }

  private final String mapFontFamily(String fontFamilyName) {
    String outputFontFamily = fontFamilyName;
    // Java's logical "Monospaced" font is not a browser font family, so it is mapped
    // (case-insensitively). A null name throws NullPointerException.
    if (fontFamilyName.equalsIgnoreCase("Monospaced")) {
      outputFontFamily = "Courier New";
    }
    return outputFontFamily;
  }

}
