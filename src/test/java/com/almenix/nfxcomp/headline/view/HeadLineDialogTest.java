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
import headline.HeadLineItem;
import headline.QuoteList;
import headline.SettingsCodec;
import headline.TextStyle;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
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
    label = module.getContext().getString("LABEL.SHOWDIALOG");
  }

  /** Opens the editor from the inspector, as the site builder does, and drives it. */
  void editInInspector(Consumer<HeadLineDialog> driver) throws Exception {
    withDialog(() -> assertEquals("", module.PropertyListener(label, "", 0, 0, null)),
        () -> driver.accept(showing(HeadLineDialog.class)));
  }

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
    assertEquals(List.of(label), labels.values);
    assertEquals(List.of("CustomField"), types.values);
    assertEquals(module.getContext().getString("VALUE.SHOWDIALOG"), module.PropertyListener(label, "", 1, 0, null));
  }

  @Test
  void okStoresEditedMarqueeAndQuote() throws Exception {
    editInInspector(d -> onEdt(() -> {
      HeadLineMarqueePanel.getDirectionCombo(marquee(d)).setSelectedIndex(1);
      HeadLineMarqueePanel.getWaitSpinner(marquee(d)).setValue(5);
      HeadLineMarqueePanel.getSpeedSpinner(marquee(d)).setValue(8);
      HeadLineMarqueePanel.getEndSpaceSpinner(marquee(d)).setValue(40);
      HeadLineQuotesPanel.getUrlTextField(quotes(d)).setText("Market news");
      HeadLineQuotesPanel.getBodyArea(quotes(d)).setText("Shares rose.");
      HeadLineQuotesPanel.getFirstLineSpinner(quotes(d)).setValue(12);
      HeadLineQuotesPanel.getHangingSpinner(quotes(d)).setValue(7);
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
    Object settings = module.settings;
    Properties before = SettingsCodec.toProperties(module.settings);
    editInInspector(d -> onEdt(() -> {
      HeadLineMarqueePanel.getWaitSpinner(marquee(d)).setValue(9);
      HeadLineQuotesPanel.getUrlTextField(quotes(d)).setText("Not kept");
      d.cancelButton.doClick();
    }));
    assertSame(settings, module.settings);
    assertEquals(before, SettingsCodec.toProperties(module.settings));
  }

  @Test
  void closingTheWindowCancels() throws Exception {
    Object settings = module.settings;
    editInInspector(d -> onEdt(() -> {
      assertFalse(((JFrame) d.getOwner()).getContentPane().isPreferredSizeSet());
      HeadLineQuotesPanel.getUrlTextField(quotes(d)).setText("Not kept");
      d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
    }));
    assertSame(settings, module.settings);
    assertEquals("Title goes here...", module.settings.getItem(0).title);
  }

  /** The Add (0) or Remove (1) button of the quote list. */
  static JButton quoteButton(QuoteList list, int index) {
    return (JButton) ((JPanel) list.getComponent(1)).getComponent(index);
  }

  @Test
  void quotesAddedAndRemoved() throws Exception {
    editInInspector(d -> onEdt(() -> {
      QuoteList list = HeadLineQuotesPanel.getQuoteList(quotes(d));
      quoteButton(list, 0).doClick();
      assertEquals(2, list.getItems().length);
      assertSame(list.getItems()[1], list.getSelectedItem());
      HeadLineQuotesPanel.getUrlTextField(quotes(d)).setText("Added");
      find(list, JList.class, 0).setSelectedIndex(0);
      quoteButton(list, 1).doClick();
      assertSame(list.getItems()[0], list.getSelectedItem());
      assertEquals("Added", HeadLineQuotesPanel.getUrlTextField(quotes(d)).getText());
      d.okButton.doClick();
    }));
    assertEquals(1, module.settings.getItemCount());
    assertEquals("Added", module.settings.getItem(0).title);
  }

  /** Opens a style dialog with the button, sets size 24 and italic, closes it with the given button and waits until done. */
  static void styleWith(JButton styleButton, String closeKey, BooleanSupplier done) {
    pressLater(styleButton);
    TextStyleDialog style = showing(TextStyleDialog.class);
    onEdt(() -> {
      find(style, JComboBox.class, 2).setSelectedItem(24);
      find(style, JCheckBox.class, 1).setSelected(true);
      button(style, AppHolder.resources.getString(closeKey)).doClick();
    });
    waitUntil(() -> !style.isShowing() && done.getAsBoolean());
  }

  @Test
  void textStyleAppliedOnOkNotOnCancel() throws Exception {
    editInInspector(d -> {
      HeadLineItem quote = (HeadLineItem) HeadLineQuotesPanel.getQuoteList(quotes(d)).getSelectedItem();
      styleWith(HeadLineQuotesPanel.getTitleStyleButton(quotes(d)), "label.button.ok", () -> quote.titleStyle.fontSize == 24);
      styleWith(HeadLineQuotesPanel.getBodyStyleButton(quotes(d)), "label.button.cancel", () -> true);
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
    pressLater(colourButton);
    waitUntil(() -> ColorButton.getDialog(colourButton) != null && ColorButton.getDialog(colourButton).isShowing());
    JDialog chooser = ColorButton.getDialog(colourButton);
    onEdt(() -> {
      ColorButton.getColorChooser(colourButton).setColor(colour);
      button(chooser, UIManager.getString(closeText)).doClick();
    });
    waitUntil(() -> !chooser.isShowing());
  }

  @Test
  void backgroundColourTakenOnOkKeptOnCancel() throws Exception {
    editInInspector(d -> {
      ColorButton background = HeadLineMarqueePanel.getColorButton(marquee(d));
      chooseColour(background, Color.red, "ColorChooser.cancelText");
      assertEquals(Color.black, background.color);
      chooseColour(background, Color.blue, "ColorChooser.okText");
      onEdt(d.okButton::doClick);
    });
    assertEquals(Color.blue, module.settings.borderColor);
  }
}
