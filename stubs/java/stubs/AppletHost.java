// Stand-in for a browser's applet host: runs ScrollTextApplet from a published folder as the
// page's applet tag does, in a window of its size; prints the status and the links followed.
// Arguments: the code base folder, the SettingsFile parameter.
package stubs;

import com.almenix.nfxcomp.headline.applet.ScrollTextApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Objects;

public final class AppletHost implements AppletStub, AppletContext {
  private final URL codeBase;
  private final String settingsFile;
  private String status = "";

  public AppletHost(File folder, String settingsFile) throws MalformedURLException {
    this.codeBase = folder.getAbsoluteFile().toURI().toURL();
    this.settingsFile = settingsFile;
  }

  public static void main(String[] args) throws Exception {
    ScrollTextApplet applet = new ScrollTextApplet();
    applet.setStub(new AppletHost(new File(args[0]), args.length > 1 ? args[1] : null));
    applet.init();
    applet.setPreferredSize(new Dimension(applet.content.width, applet.content.height));
    Frame frame = new Frame("NOF News Ticker");
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    frame.add(applet);
    frame.pack();
    frame.setVisible(true);
    applet.start();
  }

  public boolean isActive() { return true; }
  /**
   * The document base equals the code base here, whereas a browser returns the URL of the page
   * holding the applet.
   */
  public URL getDocumentBase() { return codeBase; }
  public URL getCodeBase() { return codeBase; }
  public String getParameter(String name) { return "SettingsFile".equalsIgnoreCase(name) ? settingsFile : null; }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) {}

  /**
   * Audio clips and images always come back null, where a browser loads them.
   */
  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return null; }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
  public void setStream(String key, InputStream stream) {}
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }

  public void showDocument(URL url) {
    showDocument(url, "_self");
  }

  /**
   * Links are only printed, where a browser opens them.
   */
  public void showDocument(URL url, String target) {
    System.out.println("Follow link: " + url + " (" + target + ")");
  }

  public void showStatus(String text) {
    if (!Objects.equals(text, status))
      System.out.println("Status: " + text);
    status = text;
  }
}
