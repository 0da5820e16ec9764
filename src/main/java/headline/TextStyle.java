package headline;

import java.awt.Color;

/**
 * The TextStyle holds the font, size, style, colour and alignment of a
 * quote's title or body
 */
public final class TextStyle {
    /**
     * The font name, one of the fonts the style dialog offers
     */
    public String fontName = "Arial";
    /**
     * The font size, 9 to 24
     */
    public int fontSize = 12;
    public boolean bold;
    public boolean italic;
    public Color color = Color.black;
    /**
     * The alignment: 0 left, 1 center, 2 right
     */
    public int alignment = 0;
}
