package headline;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of quotes with Add and Remove buttons.
 * <br>Add asks the callbacks to create the new item (onInit),
 * <br>a change of selection calls onReset,
 * <br>Remove takes the selected item out, selects the one now at its place (or the last), then calls onChange.
 */
public final class QuoteList extends JPanel {

  public static final long serialVersionUID = 3172408655140297531L;

  /** The selection mode of the list, as in ListSelectionModel */
  public int selectionMode = 0;

  private DefaultListModel model = new DefaultListModel();
  private JList list = new JList(model);
  private JButton addButton = new JButton(createSign(true));
  private JButton removeButton = new JButton(createSign(false));
  private Vector callbacks = new Vector();

  public QuoteList() {
    super(new BorderLayout(0, 5));
    add(new JScrollPane(list), BorderLayout.CENTER);
    JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
    buttonPanel.add(addButton);
    buttonPanel.add(removeButton);
    add(buttonPanel, BorderLayout.SOUTH);

    addButton.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        for (Iterator it = callbacks.iterator(); it.hasNext();)
          ((Callbacks) it.next()).onInit();
      }
    });
    removeButton.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        int index = list.getSelectedIndex();
        if (index < 0)
          return;
        model.remove(index);
        if (model.size() > 0)
          list.setSelectedIndex(Math.min(index, model.size() - 1));
        for (Iterator it = callbacks.iterator(); it.hasNext();)
          ((Callbacks) it.next()).onChange();
      }
    });
    list.addListSelectionListener(new ListSelectionListener() {
      public final void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting())
          return;
        for (Iterator it = callbacks.iterator(); it.hasNext();)
          ((Callbacks) it.next()).onReset();
      }
    });
  }

  /** Creates a small plus or minus image for the buttons */
  private static final Icon createSign(boolean plus) {
    BufferedImage image = new BufferedImage(9, 9, BufferedImage.TYPE_INT_ARGB);
    Graphics g = image.getGraphics();
    g.setColor(Color.black);
    g.fillRect(0, 4, 9, 1);
    if (plus)
      g.fillRect(4, 0, 1, 9);
    g.dispose();
    return new ImageIcon(image);
  }

  public final void setAddLabel(String label) {
    addButton.setText(label);
  }

  public final void setRemoveLabel(String label) {
    removeButton.setText(label);
  }

  public final void addCallbacks(Callbacks c) {
    callbacks.add(c);
  }

  /** Adds the item at the end of the list and selects it */
  public final void addItem(Object item) {
    list.setSelectionMode(selectionMode);
    model.addElement(item);
    list.setSelectedIndex(model.size() - 1);
    list.ensureIndexIsVisible(model.size() - 1);
  }

  public final Object getSelectedItem() {
    return list.getSelectedValue();
  }

  /** Shows a copy of the given items and selects the first */
  public final void setItems(Vector items) {
    list.setSelectionMode(selectionMode);
    model.clear();
    for (Iterator it = items.iterator(); it.hasNext();)
      model.addElement(it.next());
    if (model.size() > 0)
      list.setSelectedIndex(0);
  }

  public final Object[] getItems() {
    return model.toArray();
  }
}
