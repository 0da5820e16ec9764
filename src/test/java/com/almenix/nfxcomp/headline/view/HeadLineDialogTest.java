/*
 * Drives the headline editor dialog, opened from the inspector as the site builder opens it. A
 * helper thread acts on the modal dialog while the event thread is held inside it. Each test edits
 * the marquee and quote fields, the quote list, the text style dialog or the colour chooser. It
 * then closes with OK, Cancel or a window-closing event and checks what reached the module's
 * settings. OK is expected to copy the edits into the settings, while Cancel and closing keep the
 * same settings object with its old values.
 */
package com.almenix.nfxcomp.headline.view;

import static headline.Fixtures.button;
import static headline.Fixtures.find;
import static headline.Fixtures.onEdt;
import static headline.Fixtures.placed;
import static headline.Fixtures.pressLater;
import static headline.Fixtures.showing;
import static headline.Fixtures.useFolders;
import static headline.Fixtures.waitUntil;
import static headline.Fixtures.withDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almenix.nfc.api.CStringArray;
import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfxcomp.headline.module.HeadLineModule;

import headline.AppHolder;
import headline.ColorButton;
import headline.ColorChooserUtil;
import headline.HeadLineItem;
import headline.QuoteList;
import headline.SettingsCodec;
import headline.TextStyle;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HeadLineDialogTest {

  @TempDir
  Path dir;
  HeadLineModule module;
  String label;

  @BeforeEach
  void placeTicker() {
    useFolders(dir);
    module = placed(new HeadLineModule(), new DAssetManager());
    // The editor row's label is read from the module's context, so the tests use whatever text the
    // context holds.
    label = module.getContext().getString("LABEL.SHOWDIALOG");
  }

  /** Opens the editor from the inspector, as the site builder does, and drives it. */
  void editInInspector(Consumer<HeadLineDialog> driver) throws Exception {
    // PropertyListener is called in mode 0 with the editor label on the event thread, where it
    // shows the modal editor and returns an empty string once the editor closes. Meanwhile the
    // driver finds the showing HeadLineDialog from the helper thread.
    withDialog(() -> assertEquals("", module.PropertyListener(label, "", 0, 0, null)),
        () -> driver.accept(showing(HeadLineDialog.class)));
  }

  /**
   * Index 0 is the first such panel found depth first below the dialog.
   */
  static HeadLineMarqueePanel marquee(HeadLineDialog d) {
    return find(d, HeadLineMarqueePanel.class, 0);
  }

  static HeadLineQuotesPanel quotes(HeadLineDialog d) {
    return find(d, HeadLineQuotesPanel.class, 0);
  }

  @Test
  void inspectorOffersTheEditor() {
    CStringArray labels = new CStringArray();
    CStringArray types = new CStringArray();
    module.onInspect(labels, types);
    // Exactly one inspector row is expected: the editor label, shown as a custom field. Mode 1
    // returns the row's value text from the context.
    assertEquals(List.of(label), labels.values);
    assertEquals(List.of("CustomField"), types.values);
    assertEquals(module.getContext().getString("VALUE.SHOWDIALOG"), module.PropertyListener(label, "", 1, 0, null));
  }

  @Test
  void okStoresEditedMarqueeAndQuote() throws Exception {
    editInInspector(d -> onEdt(() -> {
      // Index 1 of the direction combo is expected to be Left. The wait, speed and end-space
      // spinners land in leftMargin, spacing and gap, and the two quote spinners in rightPadding
      // and verticalPadding.
      marquee(d).directionCombo.setSelectedIndex(1);
      marquee(d).waitSpinner.setValue(5);
      marquee(d).speedSpinner.setValue(8);
      marquee(d).endSpaceSpinner.setValue(40);
      quotes(d).titleField.setText("Market news");
      quotes(d).bodyArea.setText("Shares rose.");
      quotes(d).firstLineSpinner.setValue(12);
      quotes(d).hangingSpinner.setValue(7);
      d.okButton.doClick();
    }));
    assertEquals("Left", module.settings.direction);
    assertEquals(5, module.settings.leftMargin);
    assertEquals(8, module.settings.spacing);
    assertEquals(40, module.settings.gap);
    HeadLineItem quote = module.settings.getItem(0);
    assertEquals("Market news", quote.title);
    assertEquals("Shares rose.", quote.body);
    assertEquals(12, quote.rightPadding);
    assertEquals(7, quote.verticalPadding);
  }

  @Test
  void cancelLeavesSettings() throws Exception {
    // Keeping both the object and its encoded form shows that Cancel neither swaps the settings
    // object nor changes any value.
    Object settings = module.settings;
    Properties before = SettingsCodec.toProperties(module.settings);
    editInInspector(d -> onEdt(() -> {
      marquee(d).waitSpinner.setValue(9);
      quotes(d).titleField.setText("Not kept");
      d.cancelButton.doClick();
    }));
    assertSame(settings, module.settings);
    assertEquals(before, SettingsCodec.toProperties(module.settings));
  }

  @Test
  void closingTheWindowCancels() throws Exception {
    Object settings = module.settings;
    Window[] owner = new Window[1];
    editInInspector(d -> onEdt(() -> {
      owner[0] = d.getOwner();
      // The owner frame's content pane has no preferred size set. After the editor closes, the
      // frame is expected to be no longer displayable.
      assertFalse(((JFrame) owner[0]).getContentPane().isPreferredSizeSet());
      quotes(d).titleField.setText("Not kept");
      // A WINDOW_CLOSING event stands in for the title bar's close box and must act like Cancel.
      d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
    }));
    assertSame(settings, module.settings);
    assertEquals("Title goes here...", module.settings.getItem(0).title);
    assertFalse(owner[0].isDisplayable());
  }

  /** The Add (0) or Remove (1) button of the quote list. */
  static JButton quoteButton(QuoteList list, int index) {
    // Component 1 of a QuoteList is its button panel, added after the scroll pane, and within that
    // panel Add comes before Remove.
    return (JButton) ((JPanel) list.getComponent(1)).getComponent(index);
  }

  @Test
  void quotesAddedAndRemoved() throws Exception {
    editInInspector(d -> onEdt(() -> {
      QuoteList list = quotes(d).quoteList;
      // Add appends a quote and selects it, so the list grows to two items with the new one
      // selected.
      quoteButton(list, 0).doClick();
      assertEquals(2, list.getItems().length);
      assertSame(list.getItems()[1], list.getSelectedItem());
      quotes(d).titleField.setText("Added");
      find(list, JList.class, 0).setSelectedIndex(0);
      // Removing index 0 leaves one item, and the selection goes to min(0, 0) = 0, the added
      // quote, whose title the field then shows.
      quoteButton(list, 1).doClick();
      assertSame(list.getItems()[0], list.getSelectedItem());
      assertEquals("Added", quotes(d).titleField.getText());
      // The style buttons are pressed while no quote is selected, an edge case the editor must get
      // through before OK.
      find(list, JList.class, 0).clearSelection();
      quotes(d).titleStyleButton.doClick();
      quotes(d).bodyStyleButton.doClick();
      d.okButton.doClick();
    }));
    assertEquals(1, module.settings.getItemCount());
    assertEquals("Added", module.settings.getItem(0).title);
  }

  /** Opens a style dialog with the button, sets size 24 and italic, closes it with the given button and waits until done. */
  static void styleWith(JButton styleButton, String closeKey, BooleanSupplier done) {
    // The style button opens a modal dialog, so it is pressed later on the event thread. Pressing
    // it inside onEdt would block this helper thread until that dialog closed.
    pressLater(styleButton);
    TextStyleDialog style = showing(TextStyleDialog.class);
    onEdt(() -> {
      // Depth first, index 2 among the dialog's combo boxes is expected to be the size box, and
      // index 1 among its check boxes to be italic.
      find(style, JComboBox.class, 2).setSelectedItem(24);
      find(style, JCheckBox.class, 1).setSelected(true);
      button(style, AppHolder.resources.getString(closeKey)).doClick();
    });
    // Waiting for done makes the edit reach the quote before the editor's own OK is pressed.
    waitUntil(() -> !style.isShowing() && done.getAsBoolean());
  }

  @Test
  void textStyleAppliedOnOkNotOnCancel() throws Exception {
    editInInspector(d -> {
      HeadLineItem quote = (HeadLineItem) quotes(d).quoteList.getSelectedItem();
      styleWith(quotes(d).titleStyleButton, "label.button.ok", () -> quote.titleStyle.fontSize == 24);
      // The body style is cancelled, so the body keeps the TextStyle defaults of size 12 and no
      // italic. The title keeps its default bold beside the new italic.
      styleWith(quotes(d).bodyStyleButton, "label.button.cancel", () -> true);
      onEdt(d.okButton::doClick);
    });
    TextStyle title = module.settings.getItem(0).titleStyle;
    TextStyle body = module.settings.getItem(0).bodyStyle;
    assertEquals(24, title.fontSize);
    assertTrue(title.italic && title.bold);
    assertEquals(12, body.fontSize);
    assertFalse(body.italic);
  }

  /** Opens the colour chooser of the button, picks the colour and closes it with the given button. */
  static void chooseColour(ColorButton colourButton, Color colour, String closeText) {
    // The chooser is fetched with the button's current colour before the press. The test relies on
    // this being the chooser the button then shows, so that it can wait for it and reach its
    // window.
    JColorChooser picker = ColorChooserUtil.getColorChooser(colourButton.color);
    pressLater(colourButton);
    waitUntil(picker::isShowing);
    Window chooser = SwingUtilities.getWindowAncestor(picker);
    onEdt(() -> {
      picker.setColor(colour);
      // The close button is found by the look and feel's own OK or Cancel text, read from
      // UIManager.
      button(chooser, UIManager.getString(closeText)).doClick();
    });
    waitUntil(() -> !chooser.isShowing());
  }

  @Test
  void backgroundColourTakenOnOkKeptOnCancel() throws Exception {
    editInInspector(d -> {
      ColorButton background = marquee(d).colorButton;
      // Cancel must leave the button black. Blue chosen with OK then reaches settings.borderColor
      // once the editor's OK is pressed.
      chooseColour(background, Color.red, "ColorChooser.cancelText");
      assertEquals(Color.black, background.color);
      chooseColour(background, Color.blue, "ColorChooser.okText");
      onEdt(d.okButton::doClick);
    });
    assertEquals(Color.blue, module.settings.borderColor);
  }
}
