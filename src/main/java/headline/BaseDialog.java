package headline;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Base of the component's dialogs: modal, so that showing it returns once
 * the dialog is closed
 */
public class BaseDialog extends JDialog {

  public BaseDialog(JFrame owner, String title) {
    super(owner, title, true);
  }
}
