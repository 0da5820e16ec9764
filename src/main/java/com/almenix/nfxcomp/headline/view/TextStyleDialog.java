/*
 * Modal dialog for editing a TextStyle's font name, alignment, size, color and bold and italic
 * flags. The constructor builds the controls, lays them out on a GridBagLayout form through
 * addLabel and addField, and adds OK and Cancel buttons. Callers fill it with loadStyle and then
 * call showDialog, which blocks until a button disposes the dialog and returns true only for OK.
 * On true, they copy the controls back with saveStyle. Alignment and size are stored as combo-box
 * indexes, so list order fixes their meaning.
 */
package com.almenix.nfxcomp.headline.view;

import headline.AppHolder;
import headline.ColorButton;
import headline.TextStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class TextStyleDialog extends JDialog {

    public static final long serialVersionUID = -8011269626068168886L;
    private JPanel formPanel;
    private GridBagLayout layout;
    /**
     * Shared and changed by every add call. addLabel and addField never reset gridwidth, so it
     * must be set before each row. GridBagLayout copies the constraints in setConstraints, so
     * reusing this object does not disturb components already added.
     */
    private GridBagConstraints constraints;
    private JComboBox sizeBox;
    private JComboBox fontBox;
    private JComboBox alignBox;
    private JCheckBox boldBox;
    private JCheckBox italicBox;
    private ColorButton colorChooser;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * True only after OK; showDialog reads it once the modal dialog closes.
     */
    private boolean confirmed = false;

    //*************************************************************************
    // Constructor
    //*************************************************************************

    public TextStyleDialog(JDialog parent, String title) {
        // Modal, so setVisible(true) in showDialog blocks until dispose.
        super(parent, title, true);

        this.formPanel = new JPanel();

        //Build out the combo boxes
        Integer[] sizes = new Integer[16];
        // Sizes 9 through 24, one per index; loadStyle and saveStyle convert with an offset of 9.
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = new Integer(9 + i);
        }
        this.sizeBox = new JComboBox(sizes);
        String[] fonts = { "TimesRoman", "Arial", "Monospaced" };
        this.fontBox = new JComboBox(fonts);
        // The order must stay left, center, right, because the selected index is stored as the
        // style's alignment.
        String[] align = { AppHolder.resources.getString("hl.text.left"),
                AppHolder.resources.getString("hl.text.center"),
                AppHolder.resources.getString("hl.text.right") };
        this.alignBox = new JComboBox(align);

        this.boldBox = new JCheckBox(AppHolder.resources.getString("hl.text.bold"));
        this.italicBox = new JCheckBox(AppHolder.resources.getString("hl.text.italic"));

        this.colorChooser = new ColorButton(this, new Color(255, 255, 255), 1, AppHolder.resources
                .getString("colorchooser.title"));

        //Use GridBagLayout so the fields line up nicely
        this.layout = new GridBagLayout();
        this.formPanel.setLayout(this.layout);
        this.constraints = new GridBagConstraints();
        // Zero weights keep the form at its packed size instead of stretching.
        this.constraints.insets = new Insets(5, 0, 5, 5);
        this.constraints.weightx = 0;
        this.constraints.weighty = 0;

        this.constraints.gridwidth = 1;
        addLabel(AppHolder.resources.getString("hl.text.font"), 0, 0);
        // The font and alignment boxes span three columns. Size and color take one, and the style
        // row puts bold and italic in columns 1 and 2.
        this.constraints.gridwidth = 3;
        addField(this.fontBox, 1, 0);

        this.constraints.gridwidth = 1;
        addLabel(AppHolder.resources.getString("hl.text.align"), 0, 1);
        this.constraints.gridwidth = 3;
        addField(this.alignBox, 1, 1);

        this.constraints.gridwidth = 1;
        addLabel(AppHolder.resources.getString("hl.text.size"), 0, 2);
        addField(this.sizeBox, 1, 2);
        addLabel(AppHolder.resources.getString("hl.text.color"), 0, 3);
        addField(this.colorChooser, 1, 3);
        addLabel(AppHolder.resources.getString("hl.text.style"), 0, 4);
        addField(this.boldBox, 1, 4);
        addField(this.italicBox, 2, 4);
        // REMAINDER stretches the separator across the whole form below the style row.
        this.constraints.gridwidth = GridBagConstraints.REMAINDER;
        addField(new JSeparator(), 0, 5);

        //Build the dialog
        JPanel dialogPanel = new JPanel(new BorderLayout());
        dialogPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setContentPane(dialogPanel);
        dialogPanel.add(this.formPanel, BorderLayout.CENTER);
        dialogPanel.add(this.buildButtonPanel(), BorderLayout.SOUTH);
        pack();
        this.setLocationRelativeTo(parent);
    }

    //*************************************************************************
    // Private methods
    //*************************************************************************

    /**
     * Utility for adding a label to the form panel.  The label is anchored
     * to the east and does not fill its cell.
     */
    private final void addLabel(String text, int xpos, int ypos) {
        JLabel label = new JLabel(text + ": ");

        this.constraints.gridx = xpos;
        this.constraints.gridy = ypos;
        constraints.anchor = GridBagConstraints.EAST;
        this.constraints.fill = GridBagConstraints.NONE;
        this.layout.setConstraints(label, this.constraints);
        this.formPanel.add(label);
    }

    /**
     * Utility for adding a component to the form panel.  The component is
     * anchored to the west and fills its cell in both directions.
     */
    private final void addField(Component component, int xpos, int ypos) {
        this.constraints.gridx = xpos;
        this.constraints.gridy = ypos;
        this.constraints.anchor = GridBagConstraints.WEST;
        this.constraints.fill = GridBagConstraints.BOTH;
        this.layout.setConstraints(component, this.constraints);
        this.formPanel.add(component);
    }

    /**
     * Utility method for building the button panel.  Essentially an OK and 
     * cancel button with confirmed set properly based on which is clicked.
     */
    private final JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));

        this.okButton = new JButton(AppHolder.resources.getString("label.button.ok"));
        this.okButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                // Set before dispose so showDialog, which resumes once the dialog is gone, reads
                // true.
                confirmed = true;
                dispose();
            }
        });

        this.cancelButton = new JButton(AppHolder.resources.getString("label.button.cancel"));
        this.cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                // Cancel leaves confirmed false, and so does closing the window.
                dispose();
            }
        });

        buttonPanel.add(this.okButton);
        buttonPanel.add(this.cancelButton);

        JPanel utilityPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        utilityPanel.add(buttonPanel);
        return utilityPanel;
    }

    //*************************************************************************
    // Public methods
    //*************************************************************************

    public final boolean showDialog() {
        // Reset first so a dialog reused after an earlier OK reports a fresh result.
        this.confirmed = false;
        setVisible(true);
        return this.confirmed;
    }

    public final void loadStyle(TextStyle style) {
        this.alignBox.setSelectedIndex(style.alignment);
        this.colorChooser.setColor(style.color);
        // Example: fontSize 12 selects index 3. A size of 8 gives -1, which clears the selection.
        // Sizes below 8 or above 24 make setSelectedIndex throw.
        this.sizeBox.setSelectedIndex(style.fontSize - 9);
        this.boldBox.setSelected(style.bold);
        this.italicBox.setSelected(style.italic);
        // On this non-editable box, a name outside the three-font list leaves the current
        // selection unchanged.
        this.fontBox.setSelectedItem(style.fontName);
    }

    public final void saveStyle(TextStyle style) {
        style.alignment = this.alignBox.getSelectedIndex();
        style.color = this.colorChooser.color;
        // Index 3 becomes size 12; with no selection, index -1 yields 8.
        style.fontSize = this.sizeBox.getSelectedIndex() + 9;
        style.bold = this.boldBox.isSelected();
        style.italic = this.italicBox.isSelected();
        // A non-empty combo box selects its first entry on creation, so a font is always selected
        // here.
        style.fontName = this.fontBox.getSelectedItem().toString();
    }

}
