/*
 * Loads a fixed list of site CSS style names into EditableComboBox, then checks which names are
 * kept, in what order, and that typing a prefix completes to a matching name. Each keystroke runs
 * on the event thread.
 */
package headline;

import static headline.Fixtures.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.almenix.nfc.api.DSite;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

class StyleNameComboTest {

  @Test
  void comboHoldsSiteStylesSortedAndCompletesPrefix() {
    // From five names the combo keeps three class names with their leading dots removed, sorted
    // ignoring case, plus an empty first item: 4 in all.
    DSite.cssStyleNames = new String[] {".zeta", "body", ".Alpha", ".beta", "h1.title"};
    AppHolder.styleNames.loadStyleNames();
    EditableComboBox combo = new EditableComboBox();
    assertEquals(4, combo.getItemCount());
    assertEquals("", combo.getItemAt(0));
    assertEquals("Alpha", combo.getItemAt(1));
    assertEquals("beta", combo.getItemAt(2));
    assertEquals("zeta", combo.getItemAt(3));

    JTextField field = (JTextField) combo.getEditor().getEditorComponent();
    for (String typed : new String[] {"", "b", "e"}) {
      onEdt(() -> {
        try {
          field.getDocument().insertString(field.getDocument().getLength(), typed, null);
        } catch (BadLocationException e) {
          throw new RuntimeException(e);
        }
      });
      // The empty task waits for work queued by the insert, such as completion, before the next
      // character is typed; after "b" and "e" the field reads "beta".
      onEdt(() -> {});
    }
    onEdt(() -> assertEquals("beta", field.getText()));
  }
}
