/*
 * Tests ScriptModule through a small subclass that supplies a type name and a message bundle,
 * driving it the way a host site builder would: install, drop, profile editing through a modal
 * dialog, publishing and finalizing. For each test, setup points the nfx.codebase property at a
 * fresh JUnit temporary folder, writes two script files and a prototype profile there, and
 * teardown restores the property. Publication is checked by scanning the shared DAssetManager's
 * map of asset paths.
 */
package headline;

import static headline.Fixtures.find;
import static headline.Fixtures.onEdt;
import static headline.Fixtures.placed;
import static headline.Fixtures.printed;
import static headline.Fixtures.showing;
import static headline.Fixtures.useFolders;
import static headline.Fixtures.withDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DRect;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ScriptModule as a keyed script component, another product's, uses it. */
class ScriptModuleTest {

  /**
   * The key given here is the same string each test passes as the first argument of
   * SiteVars.setEntry, so settings stored under it are the ones the module finds.
   */
  static final class KeyedModule extends ScriptModule {
    KeyedModule(String componentKey) {
      super(componentKey);
    }

    public String getTypeName() {
      return "ContactForm";
    }

    /**
     * The bundle is built on the first call and cached, so later calls return the same instance;
     * its name matches the bundle used in the XML round-trip test.
     */
    public MessageBundle getContext() {
      if (cachedContext == null)
        cachedContext = new MessageBundle("headline.KeyedComponent");
      return cachedContext;
    }
  }

  @TempDir
  Path dir;
  String codeBase;
  DAssetManager assets = new DAssetManager();

  @BeforeEach
  void folders() throws Exception {
    useFolders(dir);
    // The previous value is saved so that teardown can put it back, since system properties
    // outlive a single test.
    codeBase = System.getProperty("nfx.codebase");
    System.setProperty("nfx.codebase", dir.resolve("codebase").toString());
    // Each script's content is its own relative path, and it sits under a folder named PHP or ASP,
    // the values scriptVersion takes, so publish checks can look for form.php or form.asp.
    for (String script : new String[] {"PHP/form.php", "ASP/form.asp"}) {
      Files.createDirectories(dir.resolve("codebase/scripts/" + script).getParent());
      Files.writeString(dir.resolve("codebase/scripts/" + script), script);
    }
    Files.createDirectories(dir.resolve("profiles/Keyed"));
    // The prototype profile supplies emailToAddress and sendEmail=false, which reappear in the
    // settings created when a prototype is chosen.
    Files.writeString(dir.resolve("profiles/Keyed/__proto__profile_contact.xml"),
        "<Components><Component id=\"contact\" name=\"generalSettings\">"
        + "<emailToAddress>team@example.com</emailToAddress><sendEmail>false</sendEmail></Component></Components>");
  }

  @AfterEach
  void restoreCodeBase() {
    System.setProperty("nfx.codebase", codeBase);
  }

  /**
   * editProfile is private, so it is reached by reflection. Any reflective failure, including an
   * exception thrown inside editProfile, is rethrown unchecked so that lambdas can call this
   * helper.
   */
  static boolean editProfile(ScriptModule module, int flag) {
    try {
      Method edit = ScriptModule.class.getDeclaredMethod("editProfile", int.class);
      edit.setAccessible(true);
      return (Boolean) edit.invoke(module, flag);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * True if any asset path ends with the suffix. RemoveAsset deletes the map entry, so a removed
   * script no longer counts.
   */
  boolean published(String suffix) {
    return assets.assets.values().stream().anyMatch(p -> p.endsWith(suffix));
  }

  @Test
  void dropWithoutSerialIsRefused() {
    KeyedModule module = new KeyedModule("forms");
    DLayout page = new DLayout();
    module.onInstall(assets, "1");
    // No serial exists for the key "forms", so the drop is refused with a printed message, nothing
    // is added to the page and the module stays unregistered.
    String out = printed(() -> module.onDrop(page, new DRect(0, 0, 200, 100), 1));
    assertTrue(out.contains("No serial number for the forms."), out);
    assertTrue(page.objects.isEmpty());
    assertFalse(module.isRegistered());
  }

  @Test
  void prototypeChosenCreatesSettingsUntilFinalized() throws Exception {
    KeyedModule module = placed(new KeyedModule("contactForms"), assets);
    // withDialog runs the first action while the second drives the modal dialog; the edit is
    // expected to return false even though OK is pressed.
    withDialog(() -> assertFalse(editProfile(module, 1)), () -> {
      ProfileDialog dialog = showing(ProfileDialog.class);
      onEdt(() -> {
        find(dialog, JTextField.class, 0).setText("Contact us");
        dialog.okButton.doClick();
      });
    });
    // Name comes from the dialog, email and sendEmail from the prototype file, and server and
    // script version from defaults. The count of 1 is this one bound module.
    GeneralSettings settings = module.getSettings();
    assertNotNull(module.profileName);
    assertEquals("Contact us", settings.name);
    assertEquals("team@example.com", settings.emailToAddress);
    assertFalse(settings.sendEmail);
    assertEquals("mail.example.com", settings.emailServer);
    assertEquals("PHP", settings.scriptVersion);
    assertEquals(1, settings.referenceCount);
    assertTrue(published("form.php"));

    // Finalizing drops the reference count to 0, removes the published script and clears the asset
    // ids.
    module.onFinalize();
    assertEquals(0, settings.referenceCount);
    assertFalse(published("form.php"));
    assertNull(module.assetIds);
  }

  @Test
  void existingEntryBoundAndCancelLeavesIt() throws Exception {
    KeyedModule module = placed(new KeyedModule("newsletterForms"), assets);
    GeneralSettings existing = new GeneralSettings(module.getContext(), null);
    existing.name = "Newsletter";
    // The entry is stored under p1, so confirming the dialog binds the module to it rather than
    // creating new settings.
    SiteVars.setEntry("newsletterForms", "p1", existing);
    ProfileDialog[] shown = new ProfileDialog[1];
    withDialog(() -> editProfile(module, 1), () -> onEdt((shown[0] = showing(ProfileDialog.class)).okButton::doClick));
    assertEquals("p1", module.profileName);
    assertEquals(1, existing.referenceCount);
    // After OK the dialog's owner window is no longer displayable.
    assertFalse(shown[0].owner.isDisplayable());

    // Cancelling a second edit keeps the binding and does not count the module twice.
    withDialog(() -> assertFalse(editProfile(module, 1)), () -> onEdt(showing(ProfileDialog.class).cancelButton::doClick));
    assertEquals("p1", module.profileName);
    assertEquals(1, existing.referenceCount);
  }

  @Test
  void publishWritesHtmlBlocksAndScriptInterface() throws Exception {
    KeyedModule module = placed(new KeyedModule("orderForms"), assets);
    GeneralSettings settings = new GeneralSettings(module.getContext(), null);
    settings.name = "Orders";
    settings.emailToAddress = "orders@example.com";
    SiteVars.setEntry("orderForms", "p2", settings);
    module.profileName = "p2";

    module.onPublish(assets, 0);

    // Because scriptVersion defaults to PHP, the page top gets a session start marked with the
    // module's unique id.
    assertEquals("<?php session_start(); /* " + module.uniqueId + " */ ?>", module.layout.htmlAtTop.toString());
    assertEquals("<meta name=\"form\" content=\"ContactForm Orders\">", module.layout.htmlInHead.toString());
    assertEquals("<div id=\"form" + module.uniqueId + "\">\r\n<!-- ", module.drawObj.getHTMLBefore());
    String after = module.drawObj.getHTMLAfter();
    assertTrue(after.contains("name='ContactForm" + module.uniqueId + "'"), after);
    assertTrue(after.contains("<form ") && after.contains("action='./scripts/keyedp2.xml.php'"), after);
    assertTrue(after.endsWith("</form>\r\n</div>"), after);
    String script = Files.readString(dir.resolve("publish/scripts/keyedp2.xml.php"));
    // The settings XML is wrapped in a PHP comment, with each general setting flagged by an
    // attribute.
    assertTrue(script.startsWith("<?php /*") && script.endsWith("*/ ?>"), script);
    assertTrue(script.contains("<emailToAddress isGeneralSetting=\"true\">orders@example.com</emailToAddress>"), script);
    assertTrue(published("form.php"));
  }

  @Test
  void publishWithoutScriptVersionWritesNoScriptInterface() {
    KeyedModule module = placed(new KeyedModule("surveyForms"), assets);
    // Built with no bundle, the settings have a null scriptVersion, so the action lacks the .php
    // suffix and no scripts folder is created.
    SiteVars.setEntry("surveyForms", "p4", new GeneralSettings(null, null));
    module.profileName = "p4";

    module.onPublish(assets, 0);

    String after = module.drawObj.getHTMLAfter();
    assertTrue(after.contains("action='./scripts/keyedp4.xml'"), after);
    assertFalse(Files.exists(dir.resolve("publish/scripts")));
  }

  @Test
  void changedSettingsMoveTheScriptAssets() {
    KeyedModule module = placed(new KeyedModule("pollForms"), assets);
    GeneralSettings php = new GeneralSettings(module.getContext(), null);
    SiteVars.setEntry("pollForms", "p3", php);
    module.profileName = "p3";
    module.updateAssets();
    assertTrue(published("form.php"));

    // New settings under the same two keys switch to ASP; attaching the module and saving makes it
    // swap form.php for form.asp.
    GeneralSettings asp = new GeneralSettings(module.getContext(), null);
    asp.scriptVersion = "ASP";
    asp.primaryKey = "pollForms";
    asp.secondaryKey = "p3";
    asp.attach(module);
    assertTrue(asp.save());
    assertTrue(published("form.asp"));
    assertFalse(published("form.php"));
  }

  @Test
  void settingsRoundTripThroughXmlStore() throws Exception {
    GeneralSettings written = new GeneralSettings(new MessageBundle("headline.KeyedComponent"), null);
    written.emailServerPort = "2525";
    written.publishInDebugMode = true;
    written.writeToDB = false;
    String file = dir.resolve("store.xml").toString();
    ComponentXmlStore store = new ComponentXmlStore("generalSettings", "s1", file);
    written.writeTo(store);
    store.save();

    // The store is read back with no bundle, so PHP and the mail server must come from the file
    // written above, not from defaults.
    GeneralSettings read = new GeneralSettings(null, new ComponentXmlStore("generalSettings", "s1", file));
    assertEquals("PHP", read.scriptVersion);
    assertEquals("mail.example.com", read.emailServer);
    assertEquals("2525", read.emailServerPort);
    assertTrue(read.publishInDebugMode && read.sendEmail);
    assertFalse(read.writeToDB);
    // An id with no stored component yields a null scriptVersion.
    assertNull(new GeneralSettings(null, new ComponentXmlStore("generalSettings", "other", file)).scriptVersion);

    read.publishInDebugMode = false;
    store = new ComponentXmlStore("generalSettings", "s1", file);
    read.writeTo(store);
    store.save();
    assertFalse(new GeneralSettings(null, new ComponentXmlStore("generalSettings", "s1", file)).publishInDebugMode);

    // Truncated XML makes save print an alert and leave the file's bytes as they were.
    Files.writeString(Path.of(file), "<Components><Component");
    ComponentXmlStore unreadable = new ComponentXmlStore("generalSettings", "s1", file);
    read.writeTo(unreadable);
    String out = printed(unreadable::save);
    assertTrue(out.contains("Alert: Could not read the file " + file), out);
    assertEquals("<Components><Component", Files.readString(Path.of(file)));
  }

  @Test
  void moreThanTenArgumentsKeepTheirText() {
    // Eleven arguments make index 10 a two-digit placeholder; the quote and braces must come
    // through literally, and a second call must give the same text.
    Object[] args = {"it's", "{font-size:9pt}", "c", "d", "e", "f", "g", "h", "i", "j", "k"};
    for (int i = 0; i < 2; i++)
      assertEquals("it's {font-size:9pt} k", MessageFormatUtil.formatWithArguments("{0} {1} {10}", args));
  }
}
