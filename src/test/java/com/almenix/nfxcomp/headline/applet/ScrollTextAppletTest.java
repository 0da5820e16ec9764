/*
 * Checks the scrolling-text applet against settings files written into a temporary folder. Each
 * test stores a HeadLineContainer's properties through SettingsCodec, points the applet's stub at
 * that file and runs init, then inspects the applet's content and its scrolling view. The cases
 * are: a file read back unchanged, with a quote's link followed on a click; a missing file falling
 * back to a new container; a stop during the pause after start; and a ticker narrower than one
 * letter at a large font.
 */
package com.almenix.nfxcomp.headline.applet;

import static headline.Fixtures.onEdt;
import static headline.Fixtures.pause;
import static headline.Fixtures.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almenix.nfxcomp.headline.view.Scroller;

import headline.HeadLineContainer;
import headline.SettingsCodec;

import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.Duration;

import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.AppletHost;

class ScrollTextAppletTest {

  @TempDir
  Path dir;

  /**
   * Builds an applet whose stub serves the given file name from the temporary folder, then runs
   * init on the calling thread.
   */
  ScrollTextApplet appletFor(String settingsFile) throws Exception {
    ScrollTextApplet applet = new ScrollTextApplet();
    applet.setStub(new AppletHost(dir.toFile(), settingsFile));
    applet.init();
    return applet;
  }

  @Test
  void readsSettingsFileAndFollowsQuoteLinks() throws Exception {
    HeadLineContainer ticker = new HeadLineContainer();
    ticker.width = 300;
    ticker.height = 100;
    ticker.leftMargin = 10;
    ticker.getItem(0).title = "Breaking";
    ticker.getItem(0).imagePath = "http://news.example.com/1.html";
    try (FileOutputStream out = new FileOutputStream(dir.resolve("ticker.sts").toFile())) {
      SettingsCodec.toProperties(ticker).store(out, null);
    }
    ScrollTextApplet applet = appletFor("ticker.sts");
    // Comparing the codec's property forms checks every encoded field at once, since the
    // containers themselves are not compared.
    assertEquals(SettingsCodec.toProperties(ticker), SettingsCodec.toProperties(applet.content));

    // The move and the click at (10, 5) are dispatched on the event thread, and printed captures
    // standard output, where the status line and the followed link with target _self are expected.
    String out = printed(() -> onEdt(() -> {
      applet.scrollText.dispatchEvent(new MouseEvent(applet.scrollText, MouseEvent.MOUSE_MOVED, 0, 0, 10, 5, 0, false));
      applet.scrollText.dispatchEvent(new MouseEvent(applet.scrollText, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 5, 1, false));
    }));
    assertTrue(out.contains("Status: http://news.example.com/1.html"), out);
    assertTrue(out.contains("Follow link: http://news.example.com/1.html (_self)"), out);
  }

  @Test
  void missingSettingsFileShowsDefaultTicker() throws Exception {
    ScrollTextApplet applet = appletFor("missing.sts");
    assertEquals(SettingsCodec.toProperties(new HeadLineContainer()), SettingsCodec.toProperties(applet.content));
  }

  @Test
  void stopDuringThePauseStaysStopped() throws Exception {
    ScrollTextApplet applet = new ScrollTextApplet();
    applet.setStub(new AppletHost(dir.toFile(), "missing.sts"));
    onEdt(() -> {
      applet.init();
      applet.content.leftMargin = 1;
      applet.start();
    });
    // Stop falls 300 ms after start, inside the pause. The longer wait then lets that pause run
    // out before the scroller's private timer is read by reflection, so a timer running again
    // after stop fails the assertion.
    pause(300);
    onEdt(applet::stop);
    pause(1200);
    Field timer = Scroller.class.getDeclaredField("timer");
    timer.setAccessible(true);
    assertFalse(((Timer) timer.get(applet.scrollText)).isRunning());
  }

  @Test
  void tickerNarrowerThanALetterIsBuilt() throws Exception {
    HeadLineContainer ticker = new HeadLineContainer();
    ticker.width = 12;
    ticker.getItem(0).titleStyle.fontSize = 24;
    ticker.getItem(0).bodyStyle.fontSize = 24;
    ticker.getItem(0).rightPadding = 20;
    try (FileOutputStream out = new FileOutputStream(dir.resolve("narrow.sts").toFile())) {
      SettingsCodec.toProperties(ticker).store(out, null);
    }
    // assertTimeoutPreemptively runs the init in another thread and gives up after 20 seconds, so
    // an init that never returns fails the test instead of hanging the run.
    ScrollTextApplet applet = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> appletFor("narrow.sts"));
    assertEquals(12, applet.scrollText.getWidth());
  }
}
