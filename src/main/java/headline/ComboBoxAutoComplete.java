/*
 * Gives a group of editable combo boxes type-ahead completion and shares typed-in entries among
 * them. Text inserted into a registered box's field is completed later on the event thread to the
 * first item it prefixes. An item selection clears the shared autoCompleteEnabled flag, so the
 * next completion attempt is skipped and turns the flag back on. When a field loses focus,
 * non-empty text matching no item is added, sorted, to every registered box.
 */
package headline;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

public class ComboBoxAutoComplete implements DocumentListener, FocusListener, ItemListener {
    private Vector comboBoxes;
    public boolean autoCompleteEnabled = true;

    public ComboBoxAutoComplete() {
        comboBoxes = new Vector();
    }

    /**
     * The editor component must be a JTextField, or the cast throws; its document and focus events
     * all route back to this shared listener.
     */
    public void addComboBox(SortedComboBox comboBox) {
        comboBoxes.addElement(comboBox);
        comboBox.addItemListener(this);
        JTextField field = (JTextField) comboBox.getEditor().getEditorComponent();
        field.addFocusListener(this);
        field.getDocument().addDocumentListener(this);
    }

    public final void changedUpdate(DocumentEvent documentEvent) {}

    public final void removeUpdate(DocumentEvent documentEvent) {}

    public final void insertUpdate(final DocumentEvent documentEvent) {
        // Deferred because a document cannot be changed from inside its own listener notification,
        // and autoComplete rewrites the field text.
        SwingUtilities.invokeLater(new Runnable() {
            public final void run() {
                for (Iterator it = comboBoxes.iterator(); it.hasNext();) {
                    JComboBox comboBox = (JComboBox) it.next();
					JTextField field = (JTextField) comboBox.getEditor().getEditorComponent();
                    if (documentEvent.getDocument() == field.getDocument()) {
                        String text = field.getText();
                        autoComplete(comboBox, text);
                        break;
                    }
                }
            }
        });
    }

    public final void itemStateChanged(ItemEvent itemEvent) {
        autoCompleteEnabled = false;
    }

	public final void focusGained(FocusEvent e) {}

	public final void focusLost (FocusEvent e) {
        JTextField field;
        for (Iterator it = comboBoxes.iterator(); it.hasNext();) {
            JComboBox comboBox = (JComboBox) it.next();

            field = (JTextField) comboBox.getEditor().getEditorComponent();
            if (e.getSource() != field) continue;
            String text = field.getText();
            // Moving the dot to the end clears any completed-tail selection left by autoComplete.
            field.getCaret().setDot(text.length());
            boolean found = false;
            for (int j = 0; j < comboBox.getItemCount(); j++) {
                String item = comboBox.getItemAt(j).toString();
                if (item.equals(text)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Empty text counts as found, so it is never added as an item.
                if (text.length() == 0) {
                    found = true;
                }
            }
            if (!found) {
                setTextOnAll(text);
                field.setText(text);
            }
            break;
        }
	}

    private final void autoComplete(JComboBox comboBox, String text) {
        if (autoCompleteEnabled) {
            for (int j = 0; j < comboBox.getItemCount(); j++) {
                String item = comboBox.getItemAt(j).toString();
                // An exact match stops the search, leaving typed text that equals an item
                // unchanged.
                if (item.equals(text)) break;
                if (item.startsWith(text)) {
                    // When the selection changes this fires itemStateChanged, clearing the flag,
                    // so the insert event from setText below is skipped once instead of completing
                    // again.
                    comboBox.setSelectedIndex(j);
                    JTextComponent editor = (JTextComponent)
                            comboBox.getEditor().getEditorComponent();
                    editor.setText(item);
                    Caret caret = editor.getCaret();
                    // For text "app" and item "apple" the dot goes to 5 and moveDot to 3,
                    // selecting "le" so further typing replaces the completed tail.
                    caret.setDot(item.length());
                    caret.moveDot(text.length());
                    break;
                }
            }
        } else {
            autoCompleteEnabled = true;
        }
    }

	private final void setTextOnAll(String text) {
		EditableComboBox combo;
        for (Iterator it = comboBoxes.iterator(); it.hasNext();) {
            // Every registered box must also be an EditableComboBox for this cast.
            combo = (EditableComboBox) it.next();
            combo.addItemSorted(text, true);
        }
    }
}
