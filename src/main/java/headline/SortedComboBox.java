package headline;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * This class contains a JComboBox that automatically sorts the items
 * when new items are added via its "addItemSorted" method. "setSelectedItem" has also been overriden to prevent the unwanted nullifying of the typed in entry.
 */
public class SortedComboBox extends JComboBox {
	
	private static final long serialVersionUID = 6459760395025852411L;

	/**
	 * Constructor that takes a AutoCompleation object and attatches this combobox to it
	 *
	 *@param  completer    the auto completer to attach to, may be null
	 */
	public SortedComboBox(ComboBoxAutoComplete completer) {
		setEditable(true);
		if (completer != null) {
			completer.addComboBox(this);
		}
	}


	/**
	 * Adds the given item. If sorted is true the item is inserted in case-insensitive sorted order,
	 * otherwise it is appended to the end of the list.
	 *
	 *@param  item    the item to add
	 *@param  sorted  whether to insert the item in sorted order
	 */
	public final void addItemSorted(String item, boolean sorted) {
		DefaultComboBoxModel model;
		int fi = 0, i, f;
		if (!sorted) {
			super.addItem(item);
			return;
		}
		model = (DefaultComboBoxModel) getModel();
		if (model.getSize() == 0) {
			model.addElement(item);
			return;
		}
		//determine the first index(fi) 
		i = model.getSize() - 1;
		f = 0;
		while (i >= 0)
		{
			if (item.compareToIgnoreCase((String) model.getElementAt(i)) >= 0) {
				fi = i + 1;
				f = 1;
				break;
			}
			i--;
		}
		if (f == 0) {
			fi = 0;
		}
		if (fi == model.getSize()) {
			model.addElement(item);
		}
		else {
			model.insertElementAt(item, fi);
		}
	}


	/**
	 * Clears the selection before selecting the given item.
	 *
	 *@param  o  the item to select
	 */
	public final void setSelectedItem(Object o) {
		super.setSelectedItem(null);
		super.setSelectedItem(o);
	}
}
