/*
 * A fixed-size Swing dialog with OK and Cancel buttons that records in result how it was closed.
 * The constructor does not call buildUi, so a subclass or caller must run it before showing the
 * dialog for the buttons and listeners to exist. The button and window listeners set result before
 * disposing, and showAndGetResult reads it after show returns. Subclasses can override
 * validateInput to keep the dialog open on OK.
 */
package headline;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public class OkCancelDialog extends BaseDialog {

  public JFrame owner;
  public JButton cancelButton, okButton;
  public JPanel buttonPanel, mainPanel;
  public JPanel rootPanel;
  /**
   * Starts as cancelled, so a dialog closed without any listener firing still reports -1.
   */
  public int result = -1; // -1 = cancelled, 0 = OK

  /**
   * Constructor two arg
   * @param owner JFrame that owns this dialog
   * @param title String
   * @throws HeadlessException
   */
  public OkCancelDialog(JFrame owner, String title) throws HeadlessException {
    super(owner, title);
    this.owner = owner;
  }

  /**
   * Show dialog and return result
   * @return int 0=Ok, -1=Cancel
   */
  public final int showAndGetResult() {
    // The value returned is whatever the listeners stored before dispose, so it only reflects the
    // user's choice if show returns after the dialog is closed.
    this.show();
    return result;
  }

  /**
   * Builds the UI
   */
  public void buildUi() {
    setResizable(false);
    owner.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);

    setSize(new Dimension(505, 420));

    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // The offsets 247 and 178 shift the top-left corner so the 505 by 420 window sits roughly in
    // the middle of the screen.
    setLocation(d.width / 2 - 247, d.height / 2 - 178);

    rootPanel = (JPanel) getContentPane();
    rootPanel.setMinimumSize(new Dimension(505, 420));
    rootPanel.setPreferredSize(new Dimension(505, 420));
    rootPanel.setMaximumSize(new Dimension(505, 420));

    cancelButton = new JButton(AppHolder.resources.getString("label.button.cancel"));
    okButton = new JButton(AppHolder.resources.getString("label.button.ok"));
    okButton.setMaximumSize(new Dimension(101,25));
    okButton.setMinimumSize(new Dimension(101,25));
    okButton.setPreferredSize(new Dimension(101,25));

    cancelButton.setMaximumSize(new Dimension(101,25));
    cancelButton.setMinimumSize(new Dimension(101,25));
    cancelButton.setPreferredSize(new Dimension(101,25));

    buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    // The leading glue takes up the free width, which pushes both buttons to the right edge with a
    // fixed 10 pixel gap between them.
    buttonPanel.add(Box.createHorizontalGlue());

    buttonPanel.add(okButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPanel.add(cancelButton);

    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // result becomes 0 before validation, but the dialog is only disposed when validateInput
        // returns true; otherwise it stays open for correction.
        result = 0;
        if (validateInput()) {
          dispose();
        }
      }
    });

    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        result = -1;
        dispose();
      }
    });

    // Closing from the title bar counts as Cancel, the same as the Cancel button.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        result = -1;
        dispose();
      }
    });
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.anchor = GridBagConstraints.SOUTH;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;

    constraints.insets = new Insets(0, 0, 0, 0);

    mainPanel = new JPanel(new GridBagLayout());
    // From here rootPanel is a fresh panel in row 0 of mainPanel, no longer the content pane
    // fetched above.
    rootPanel = new JPanel();
    mainPanel.add(rootPanel, constraints);

    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.gridx = 0;
    constraints.gridy = 1;
    // The button row sits in row 1, anchored to the right, 4 pixels above the bottom and 7 from
    // the right edge.
    constraints.insets = new Insets(0, 0, 4, 7);
    mainPanel.add(buttonPanel, constraints);
  }

  /**
   * Checks the input before the dialog closes on OK; may be overridden
   * @return boolean result
   */
   public boolean validateInput() {
    return true;
  }

}
