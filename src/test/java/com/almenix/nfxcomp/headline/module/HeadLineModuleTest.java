/*
 * Exercises the headline module through the site builder's hooks for install, drop, publish, save,
 * paste and finalize, with its folders under a temporary directory. Each test starts from a module
 * placed on a page as a licensed drop leaves it, holding the default quote plus a second quote
 * with a link, a background colour and an italic title. Publishing is checked in both output
 * forms, DHTML and the applet, down to the files written under the publish folder. Other tests
 * cover a refused drop, serialisation of the module, a new id on paste, cleanup on finalize and
 * the codec's defaults for missing keys.
 */
package com.almenix.nfxcomp.headline.module;

import static headline.Fixtures.placed;
import static headline.Fixtures.printed;
import static headline.Fixtures.useFolders;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DPage;
import com.almenix.nfc.api.DRect;

import headline.ComponentXmlStore;
import headline.HeadLineContainer;
import headline.HeadLineItem;
import headline.MessageBundle;
import headline.ProfileUtil;
import headline.SettingsCodec;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HeadLineModuleTest {

  @TempDir
  Path dir;
  /**
   * One asset manager, shared by setup and the publishing tests, so that the assets a publish adds
   * can be counted afterwards.
   */
  DAssetManager assets = new DAssetManager();
  HeadLineModule module;

  @BeforeEach
  void placeTicker() {
    // The profiles and publish folders are set as system properties before the module is
    // installed.
    useFolders(dir);
    module = placed(new HeadLineModule(), assets);
    HeadLineItem second = new HeadLineItem();
    second.title = "Second title";
    second.body = "Second body";
    second.imagePath = "http://news.example.com/2.html";
    second.backgroundColor = new Color(10, 20, 30);
    second.titleStyle.italic = true;
    module.settings.addItem(second);
  }

  @Test
  void dropWithoutSerialIsRefused() {
    HeadLineModule dropped = new HeadLineModule();
    DLayout page = new DLayout();
    String out = printed(() -> {
      // The drop that follows is expected to print the serial warning, add nothing to the page and
      // leave the module unregistered.
      assertEquals("NOF News Ticker", dropped.onInstall(new DAssetManager(), "1"));
      dropped.onDrop(page, new DRect(0, 0, 300, 100), 1);
    });
    String warning = new MessageBundle("com.almenix.nfxcomp.headline.HeadLine").getString("warning.serial");
    assertTrue(out.contains(warning), out);
    assertTrue(page.objects.isEmpty());
    assertFalse(dropped.isRegistered());
  }

  @Test
  void publishesDhtml() {
    // The default orientation is expected to give DHTML. The page object's HTML is wrapped in an
    // HTML comment, with the quotes after the closing marker and the style sheet in the
    // component's HTML before.
    module.onPublish(assets, 0);
    String html = module.drawObj.getHTMLAfter();
    String style = module.component.getHTMLBefore();
    // Class names join quote_HL, the unique id, the quote's index and _title or _body. For id 7,
    // the second quote's title class is quote_HL7_1_title.
    String prefix = "quote_HL" + module.uniqueId + "_";
    assertEquals("<!--", module.drawObj.getHTMLBefore());
    assertTrue(html.startsWith("-->") && html.contains("data-direction=\"up\""), html);
    assertTrue(html.contains("Title goes here...") && html.contains("Second body"), html);
    assertTrue(html.contains("<a href=\"http://news.example.com/2.html\" class=\"" + prefix + "1_title\""), html);
    assertTrue(html.contains("class=\"" + prefix + "0_body\"") && html.contains("rgb(10, 20, 30);"), html);
    // 400 by 120 matches the placed rectangle, from (10, 20) to (410, 140).
    assertTrue(html.contains("width:400px; height:120px"), html);
    assertTrue(style.startsWith("<style>") && style.endsWith("</style>"), style);
    // Only italic was set on the second quote's title, so size 18 and the bold weight come from
    // the default title style.
    assertTrue(style.contains("." + prefix + "1_title{font-family:Arial; font-size:18; font-style:italic; font-weight:bold;"), style);
    Path js = dir.resolve("publish/assets/headline/dhtml/js");
    assertTrue(Files.exists(js.resolve("headline.js")) && Files.exists(js.resolve("quote.js")) && Files.exists(js.resolve("dhtml.js")));
    assertTrue(Files.exists(dir.resolve("publish/assets/headline/dhtml/images/spacer.gif")));
    // With no quotes left, publishing again leaves only the closing marker after the object.
    module.settings.clearItems();
    module.onPublish(assets, 0);
    assertEquals("-->", module.drawObj.getHTMLAfter());
  }

  @Test
  void dhtmlScrollsLeftWhenChosen() {
    module.settings.setDirection("Left");
    module.onPublish(assets, 0);
    assertTrue(module.drawObj.getHTMLAfter().contains("data-direction=\"left\""));
    // Scrolling left lays the quotes out as inline blocks that are 120 pixels high, the ticker's
    // height.
    assertTrue(module.drawObj.getHTMLAfter().contains("<span style=\"display:inline-block; height:120px"));
  }

  @Test
  void publishesApplet() throws Exception {
    // Orientation 0 selects the applet output. Its tag names the applet class, the jar and the
    // size, and passes the settings file, named HL plus the unique id plus .sts.
    module.settings.setOrientation(0);
    module.onPublish(assets, 0);
    String tag = module.drawObj.getHTMLAfter();
    String sts = "HL" + module.uniqueId + ".sts";
    assertTrue(tag.contains("<applet code=\"com.almenix.nfxcomp.headline.applet.ScrollTextApplet\""), tag);
    assertTrue(tag.contains("archive=\"HeadLine.jar\" width=\"400\" height=\"120\""), tag);
    assertTrue(tag.contains("<param name=\"SettingsFile\" value=\"" + sts + "\">"), tag);
    Path published = dir.resolve("publish/assets/headline/applet");
    assertTrue(Files.exists(published.resolve("HeadLine.jar")));
    Properties read = new Properties();
    try (FileInputStream in = new FileInputStream(published.resolve(sts).toFile())) {
      read.load(in);
    }
    // Reading the published file back through the codec must give the same properties as the live
    // settings, second quote included.
    assertEquals(SettingsCodec.toProperties(module.settings), SettingsCodec.toProperties(SettingsCodec.fromProperties(read)));
    assertEquals("Second title", SettingsCodec.fromProperties(read).getItem(1).title);
  }

  @Test
  void appletSettingsFileNotWrittenIsNotPublished() throws Exception {
    module.settings.setOrientation(0);
    // A directory at the settings file's path makes the FileOutputStream in ScriptOutput.buildHtml
    // fail. That method then alerts and returns an empty string before adding any asset, so only
    // the closing marker is published and the manager stays empty.
    Files.createDirectories(dir.resolve("profiles/HeadLine/HL" + module.uniqueId + ".sts"));
    String out = printed(() -> module.onPublish(assets, 0));
    assertTrue(out.contains("Alert: Could not create the file"), out);
    assertEquals("-->", module.drawObj.getHTMLAfter());
    assertTrue(assets.assets.isEmpty(), assets.assets.toString());
  }

  @Test
  void savedSiteReopensWithSettings() throws Exception {
    // Changes made before serialising must come back after reading. They include a Color inside a
    // nested style, the second quote and the unique id.
    module.settings.leftMargin = 4;
    module.settings.getItem(0).bodyStyle.color = Color.red;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(module);
    }
    HeadLineModule reopened;
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      reopened = (HeadLineModule) in.readObject();
    }
    assertEquals(SettingsCodec.toProperties(module.settings), SettingsCodec.toProperties(reopened.settings));
    assertEquals(Color.red, reopened.settings.getItem(0).bodyStyle.color);
    assertEquals(2, reopened.settings.getItemCount());
    assertEquals(module.uniqueId, reopened.uniqueId);
  }

  @Test
  void pasteGivesNewIdAndPageExtension() {
    // Paste should return true, give an id other than "0" and put the page extension back from
    // .php to .html.
    module.uniqueId = "0";
    new DPage().setExtension(".php");
    assertTrue(module.onPaste());
    assertNotEquals("0", module.uniqueId);
    assertEquals(".html", new DPage().getExtension());
  }

  @Test
  void finalizeRemovesAssetsAndStoreEntry() throws Exception {
    module.settings.setOrientation(0);
    module.onPublish(assets, 0);
    // The applet publish leaves its settings file in the profiles folder. The DHTML publish after
    // it adds the script and spacer assets, so the count taken next includes both sets.
    Path sts = dir.resolve("profiles/HeadLine/HL" + module.uniqueId + ".sts");
    assertTrue(Files.exists(sts));
    module.settings.setOrientation(1);
    module.onPublish(assets, 0);
    int published = assets.assets.size();
    // A store entry is saved under the module's type and id, so that finalize can be seen removing
    // the id from the property file.
    String storePath = ProfileUtil.getProfilePath("COMPONENT.PROPERTYFILE", module.getContext());
    ComponentXmlStore store = new ComponentXmlStore(module.getTypeName(), module.uniqueId, storePath);
    store.setValue("title", "kept until deleted");
    store.save();
    new DPage().setExtension(".php");

    module.onFinalize();

    // Six assets go, matching the settings file and the jar of the applet publish plus the three
    // scripts and spacer.gif of the DHTML one.
    assertEquals(published - 6, assets.assets.size());
    assertFalse(Files.exists(sts));
    assertFalse(assets.assets.values().stream().anyMatch(p -> p.endsWith(".js") || p.endsWith("spacer.gif")));
    assertFalse(Files.readString(Path.of(storePath)).contains(module.uniqueId));
    assertEquals(".html", new DPage().getExtension());
  }

  @Test
  void settingsCodecKeepsDefaultsForMissingKeys() {
    // Only four keys are given. The colour is stored as the decimal 1056816, which is 0x102030 and
    // decodes to red 0x10, green 0x20 and blue 0x30. Every absent key keeps the value of a new
    // HeadLineContainer, such as the title's size 18.
    Properties props = new Properties();
    props.setProperty("gap", "33");
    props.setProperty("items", "1");
    props.setProperty("item.0.bodyStyle.fontSize", "20");
    props.setProperty("item.0.backgroundColor", String.valueOf(0x102030));
    HeadLineContainer read = SettingsCodec.fromProperties(props);
    HeadLineContainer defaults = new HeadLineContainer();
    assertEquals(33, read.gap);
    assertEquals(defaults.width, read.width);
    assertEquals(defaults.direction, read.direction);
    assertEquals(20, read.getItem(0).bodyStyle.fontSize);
    assertEquals(new Color(0x10, 0x20, 0x30), read.getItem(0).backgroundColor);
    assertEquals(defaults.getItem(0).title, read.getItem(0).title);
    assertEquals(18, read.getItem(0).titleStyle.fontSize);
  }
}
