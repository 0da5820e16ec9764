package headline;

import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Chooses the settings of a script component: an existing entry of the
 * component key's site variable, or new settings from a prototype profile
 */
public final class ProfileDialog extends OkCancelDialog {

  public static final long serialVersionUID = -6254185734925561227L;

  /** The key of the chosen existing entry, or null for new settings */
  public String profileName;
  /** The prototype profile of new settings */
  public String profileKey;
  /** The name of new settings */
  public String settingsName;

  private List entries;
  private JRadioButton existingButton;
  private JComboBox entryBox;
  private JComboBox profileBox;
  private JTextField nameField = new JTextField(15);

  public ProfileDialog(JFrame owner, String componentName, String componentKey, String file) {
    super(owner, componentName);
    entries = SiteVars.listEntries(componentKey);
    Vector names = new Vector();
    for (Iterator it = entries.iterator(); it.hasNext();)
      names.add(((PersistentBean) it.next()).name);
    entryBox = new JComboBox(names);
    HashMap profiles = ProfileUtil.listProfiles(file);
    profileBox = new JComboBox(profiles == null ? new Vector() : new Vector(new TreeSet(profiles.keySet())));

    buildUi();
    MessageBundle r = AppHolder.resources;
    existingButton = new JRadioButton(r.getStringOrDefault("label.profile.existing", "Existing settings"), !entries.isEmpty());
    JRadioButton newButton = new JRadioButton(r.getStringOrDefault("label.profile.new", "New settings from"), entries.isEmpty());
    ButtonGroup group = new ButtonGroup();
    group.add(existingButton);
    group.add(newButton);
    JPanel form = new JPanel(new GridLayout(3, 2, 5, 5));
    form.add(existingButton);
    form.add(entryBox);
    form.add(newButton);
    form.add(profileBox);
    form.add(new JLabel(r.getStringOrDefault("label.profile.name", "Name")));
    form.add(nameField);
    rootPanel.add(form);
    setContentPane(mainPanel);
    pack();
  }

  /**
   * Takes the choice when OK is pressed
   */
  public final boolean validateInput() {
    if (existingButton.isSelected() && entryBox.getSelectedIndex() >= 0) {
      profileName = ((PersistentBean) entries.get(entryBox.getSelectedIndex())).secondaryKey;
    } else {
      profileName = null;
      profileKey = (String) profileBox.getSelectedItem();
      settingsName = nameField.getText();
    }
    return true;
  }

  /**
   * Shows the dialog
   * @return 0 = OK, -1 = cancelled
   */
  public final int showDialog() {
    return showAndGetResult();
  }
}
