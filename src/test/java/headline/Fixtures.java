package headline;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DRect;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** What the tests share: the component as a licensed drop leaves it, its folders, and driving dialogs. */
public final class Fixtures {

  /** The folders of the site builder: profiles and publish, under the given folder. */
  public static void useFolders(Path dir) {
    // The builder's folders are read from these properties; only profiles is created here, so a
    // publish folder exists only if something publishes.
    System.setProperty("nfx.profilespath", dir.resolve("profiles").toString());
    System.setProperty("nfx.publishpath", dir.resolve("publish").toString());
    dir.resolve("profiles").toFile().mkdirs();
  }

  /** The component as a drop behind the licence check leaves it: a picture with a rectangle on the page. */
  public static <T extends ScriptModule> T placed(T module, DAssetManager assets) {
    // This skips onDrop and so the licence check. The rectangle gives a 400 by 120 ticker.
    module.onInstall(assets, "1");
    DDrawPicture picture = new DDrawPicture();
    picture.setImageFile(module.getImageFile());
    picture.setObjectRect(new DRect(10, 20, 410, 140));
    module.drawObj = picture;
    module.layout = new DLayout();
    module.layout.AddObject(picture);
    return module;
  }

  /** What the action prints on standard output. */
  public static String printed(Runnable action) {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // Autoflush makes every print reach the buffer before it is read.
    System.setOut(new PrintStream(buffer, true));
    try {
      action.run();
    } finally {
      // Restored in finally, so a failing action does not leave System.out captured for later
      // tests.
      System.setOut(out);
    }
    return buffer.toString();
  }

  /** Runs the driver beside the modal dialog that the action shows on the event thread, as a Swing host does; closes what the driver leaves open. */
  public static void withDialog(Runnable action, Runnable driver) throws Exception {
    // The driver runs on a pool thread, because the action blocks the event thread while its modal
    // dialog is open.
    CompletableFuture<Void> driving = CompletableFuture.runAsync(() -> {
      try {
        driver.run();
      } finally {
        // Disposing every showing window after the driver, even one that failed, lets the blocked
        // action return instead of waiting forever.
        onEdt(() -> {
          for (Window w : Window.getWindows())
            if (w.isShowing())
              w.dispose();
        });
      }
    });
    onEdt(action);
    // This rethrows the driver's failure, wrapped, and gives up after 60 seconds.
    driving.get(60, TimeUnit.SECONDS);
  }

  /** The shown window of the given type. */
  public static <T extends Window> T showing(Class<T> type) {
    List<T> shown = new ArrayList<>();
    waitUntil(() -> {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing())
          shown.add(type.cast(w));
      return !shown.isEmpty();
    });
    return shown.get(0);
  }

  /** Waits until the condition holds, twenty seconds at most. */
  public static void waitUntil(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      // 20000 ms at most, checked every 50 ms.
      if (System.currentTimeMillis() > end)
        throw new AssertionError("waited in vain");
      pause(50);
    }
  }

  /** The index-th component of the given type below the container, depth first. */
  public static <T extends Component> T find(Container root, Class<T> type, int index) {
    List<T> found = new ArrayList<>();
    collect(root, type, found);
    // Throws IndexOutOfBoundsException when fewer components match.
    return found.get(index);
  }

  private static <T extends Component> void collect(Container root, Class<T> type, List<T> found) {
    for (Component c : root.getComponents()) {
      if (type.isInstance(c))
        found.add(type.cast(c));
      if (c instanceof Container)
        collect((Container) c, type, found);
    }
  }

  /** The button below the container that shows the given text. */
  public static AbstractButton button(Container root, String text) {
    List<AbstractButton> found = new ArrayList<>();
    collect(root, AbstractButton.class, found);
    // Throws NoSuchElementException when no button shows the text.
    return found.stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
  }

  /** Presses the button later on the event thread, as a button that opens a modal dialog must be. */
  public static void pressLater(AbstractButton button) {
    SwingUtilities.invokeLater(button::doClick);
  }

  public static void onEdt(Runnable r) {
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (Exception e) {
      // A failed assertion inside r arrives wrapped in InvocationTargetException and is rethrown
      // unchecked.
      throw new RuntimeException(e);
    }
  }

  public static void pause(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }
}
