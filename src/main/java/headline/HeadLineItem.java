package headline;

import java.awt.Color;
import java.awt.Font;

/**
 * The HeadLineItem is a complex object containing the attributes for a headline
 * item (quote); this includes a title string, a body string, and a link
 */
public final class HeadLineItem {
    /**
     * The quote title
     */
    public String title;
    /**
     * The quote title style
     */
    public TextStyle titleStyle;
    /**
     * The quote body
     */
    public String body;
    /**
     * The quote body style
     */
    public TextStyle bodyStyle;
    /**
     * The link (URL) the quote opens
     */
    public String imagePath;
    /**
     * The background color. The default is white.
     */
    public Color backgroundColor;
    /**
     * The padding before the text
     */
    public int horizontalPadding;
    /**
     * The indent of the first body line
     */
    public int rightPadding;
    /**
     * The indent of the following body lines
     */
    public int verticalPadding;

    /**
     * Standard Constructor.
     */
    public HeadLineItem() {
        // The bundle is loaded anew for every item created.
        MessageBundle messages = new MessageBundle("com.almenix.nfxcomp.headline.HeadLine");
        title = messages.getStringOrDefault("quote.title", "Title goes here...");
        titleStyle = new TextStyle();
        // Titles start bold at size 18, while the body keeps the TextStyle defaults.
        titleStyle.bold = true;
        titleStyle.fontSize = 18;
        body = messages.getStringOrDefault("quote.body", "Body goes here...");
        bodyStyle = new TextStyle();
        backgroundColor = Color.white;
        horizontalPadding = 0;
        rightPadding = 0;
        verticalPadding = 0;
        imagePath = "";
    }

    // Accessor methods

    public final Color getBackgroundColor() {
        // Builds a new Color from the RGB parts only, so any alpha is dropped and the result is
        // opaque. A null backgroundColor throws NullPointerException.
        return new Color(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue());
    }

    public final String toString() {
        return title;
    }

    // Styles methods

    public final String getTitleFontName() {
        return titleStyle.fontName;
    }

    public final int getTitleFontSize() {
        return titleStyle.fontSize;
    }

    /**
     * @return 1 for bold, 2 for italic, 3 for both, 0 for plain
     */
    public final int getTitleStyleFlags() {
        int flags = 0;
        if (titleStyle.bold) flags |= Font.BOLD;
        if (titleStyle.italic) flags |= Font.ITALIC;
        return flags;
    }

    public final Color getTitleColor() {
        return titleStyle.color;
    }

    public final String getTitleAlignment() {
        // Only 0 and 1 are mapped explicitly; every other value, negative ones included, yields
        // "right". The body alignment follows the same rule.
        switch (titleStyle.alignment) {
            case 0:
                return "left";
            case 1:
                return "center";
            default:
                return "right";
        }
    }

    public final String getBodyFontName() {
        return bodyStyle.fontName;
    }

    public final int getBodyFontSize() {
        return bodyStyle.fontSize;
    }

    /**
     * @return 1 for bold, 2 for italic, 3 for both, 0 for plain
     */
    public final int getBodyStyleFlags() {
        int flags = 0;
        if (bodyStyle.bold) flags |= Font.BOLD;
        if (bodyStyle.italic) flags |= Font.ITALIC;
        return flags;
    }

    public final Color getBodyColor() {
        return bodyStyle.color;
    }

    public final String getBodyAlignment() {
        switch (bodyStyle.alignment) {
            case 0:
                return "left";
            case 1:
                return "center";
            default:
                return "right";
        }
    }
}
