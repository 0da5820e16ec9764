/*
 * Hands out one lazily created, shared Swing color chooser, preset to the caller's color on each
 * request.
 */
package headline;

import java.awt.Color;

import javax.swing.JColorChooser;

public final class ColorChooserUtil {

  public static final JColorChooser getColorChooser(Color c) {
    if (null == chooser) {
      chooser = new JColorChooser();
    }
    chooser.setColor(c);
    return chooser;
  }

  private static JColorChooser chooser;

  // Intentionally blank 
  private ColorChooserUtil() {}
}
