/*
 * Builds a Swing panel that edits the quote items of a headline model: a quote list on the left,
 * and a tabbed pane with an options tab (background colour, three pixel spinners, an image path
 * field) and a content tab (title, body and their text styles). The widgets show the list's
 * selected HeadLineItem. loadItem copies an item into the widgets, storeItem copies them back, and
 * most widget listeners also write their own field straight into the selected item. saveQuotes
 * rebuilds the model's item list from the quote list, and nearly every edit ends with the parent
 * dialog refreshing its preview. The dialog field must be set before the init methods run, because
 * the widgets and listeners they create use it.
 */
package com.almenix.nfxcomp.headline.view;

import headline.AppHolder;
import headline.Callbacks;
import headline.ColorButton;
import headline.HeadLineContainer;
import headline.HeadLineItem;
import headline.QuoteList;
import headline.TextStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The quotes panel of the headline dialog.
 */
public class HeadLineQuotesPanel extends JPanel {

    public static final long serialVersionUID = -5805240962104792329L;

    /**
     * The parent dialog.
     */
    private HeadLineDialog dialog;

    /**
     * The model.
     */
    private HeadLineContainer headLine;

    /**
     * The quote list component.
     */
    QuoteList quoteList;

    //
    // Options fields
    //
    
    private JPanel optionsPanel;
    /**
     * gridBagLayout and gridBagConstraints are shared by addLabel and addComponent. The one
     * constraints object is mutated before each setConstraints call, which stores a copy, so any
     * field a helper does not reset (gridwidth, weightx, insets) carries over to later components.
     */
    private GridBagLayout gridBagLayout;
    private GridBagConstraints gridBagConstraints;
    private ColorButton colorChooser;
    /**
     * The three spinners hold whole pixel values from 0 to 100. firstLineSpinner maps to the
     * item's rightPadding, hangingSpinner to verticalPadding and paddingSpinner to
     * horizontalPadding, both in the listeners and in loadItem and storeItem.
     */
    JSpinner firstLineSpinner;
    JSpinner hangingSpinner;
    private JSpinner paddingSpinner;
    /**
     * urlField has no listener of its own; its text reaches the item's imagePath only through
     * storeItem.
     */
    private JTextField urlField;

    //
    // Content fields
    //
    
    private JPanel contentPanel;
    JTextField titleField;
    JTextArea bodyArea;
    /**
     * A single style dialog serves both the title and the body style buttons; its window title is
     * reset before each opening.
     */
    private TextStyleDialog styleDialog;
    JButton titleStyleButton;
    JButton bodyStyleButton;
    
    /**
     * Throws NullPointerException if either argument is null, but only after the layout and border
     * have been set. The dialog field is assigned before the init methods because the colour
     * button, the style dialog and the callbacks all use it. The model is attached last, through
     * setHeadLine, once the quote list exists to receive its items.
     */
    public HeadLineQuotesPanel(HeadLineDialog dialog, HeadLineContainer headLine) {
        super(new BorderLayout(), true);
        
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        if (dialog == null || headLine == null) {
            throw new NullPointerException();
        }

        this.dialog = dialog;

        // Create the quote list
        initQuoteList();
        add(quoteList, BorderLayout.WEST);

        // Init tabbed pane
        JTabbedPane tabbedPane = new JTabbedPane(SwingConstants.TOP);
        // Fixed preferred size of 350 by 250, with a 10 pixel left gap that separates the tabs
        // from the list in WEST.
        tabbedPane.setPreferredSize(new Dimension(350, 250));
        tabbedPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

        // Init the options tab
        initOptionsTab();
        tabbedPane.addTab(AppHolder.resources.getString("hl.quotes.options"),
                optionsPanel);
        
        // Init the content tab
        initContentTab();
        tabbedPane.addTab(AppHolder.resources.getString("hl.quotes.content"),
                contentPanel);

        add(tabbedPane, BorderLayout.CENTER);

        // Loads the model's items into the list and stores the model in the field that the list
        // callbacks read when they fire.
        setHeadLine(headLine);
    }

    /**
     * Init the quote list.
     */
    private final void initQuoteList() {

        // Create the quote list without the labels
        quoteList = new QuoteList();
        // Empty labels leave the add and remove controls without text. The width is pinned to 150,
        // while the list keeps its own preferred height.
        quoteList.setAddLabel("");
        quoteList.setRemoveLabel("");
        quoteList.setPreferredSize(new Dimension(150, quoteList.getPreferredSize().height));
        quoteList.selectionMode = ListSelectionModel.SINGLE_INTERVAL_SELECTION;

        // Assign callbacks
        quoteList.addCallbacks(new Callbacks() {

            // The item whose values the widgets currently show; onReset writes the widgets back
            // into it before loading a newly selected item.
            private HeadLineItem previous;

            /**
             * Add a new item.
             */
            public final void onInit() {
                // Add an item
                HeadLineItem item = new HeadLineItem();
                // A fresh item is appended, then saveQuotes copies the whole list into the model
                // so the preview includes it.
                quoteList.addItem(item);

                // Save items on the headline, and update preview
                saveQuotes(headLine);
                dialog.updatePreview();
            }

            /**
             * Load the item.
             */
            public final void onReset() {
                // Storing must come before loadItem, which overwrites the widgets with the new
                // item's values; storing afterwards would copy the new item's values into the
                // previous one. The same-item check avoids a needless write when the selection has
                // not changed.
                HeadLineItem item = (HeadLineItem) quoteList.getSelectedItem();

                // Save the previous selection
                if (previous != null && previous != item)
                    storeItem(previous);

                // Load the new selection
                if (item != null)
                    loadItem(item);

                // Recorded even when null. If nothing is selected, the widgets keep their last
                // values and the next selection skips the store step.
                previous = item;
            }

            /**
             * Update quotes and preview.
             */
            public final void onChange() {
                // Save quotes, and update preview
                saveQuotes(headLine);
                dialog.updatePreview();
            }

            // onClose and onOpen do the same as onChange: rebuild the model's item list from the
            // quote list and refresh the preview.
            public final void onClose() {
                // Save quotes, and update preview
                saveQuotes(headLine);
                dialog.updatePreview();
            }

            public final void onOpen() {
                // Save quotes, and update preview
                saveQuotes(headLine);
                dialog.updatePreview();
            }
        });
    }

    /**
     * Init the options tab.
     */
    private final void initOptionsTab() {
        // Laid out as a grid of label (column 0), editor (column 1) and unit label (column 2) on
        // rows 0 to 3. The URL field and its example follow on rows 4 and 5, and a glue cell sits
        // on row 6.
        optionsPanel = new JPanel();
        optionsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        gridBagLayout = new GridBagLayout();
        optionsPanel.setLayout(gridBagLayout);

        //
        // Init components
        //

        gridBagConstraints = new GridBagConstraints();
        // These insets (5 pixels top, bottom and right) and the zero weights apply to every
        // component until the URL row changes weightx.
        gridBagConstraints.insets = new Insets(5,0,5,5);
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;

        // Starts white; loadItem replaces the colour when an item is selected.
        colorChooser = new ColorButton(dialog, new Color(0xff, 0xff, 0xff),
            1, AppHolder.resources.getString("colorchooser.title"));
        firstLineSpinner = new JSpinner();
        hangingSpinner = new JSpinner();
        paddingSpinner = new JSpinner();
        urlField = new JTextField();

        // Each model starts at 0 with a range of 0 to 100 and a step of 1. Its values are Integer,
        // which is what the listeners and storeItem cast to.
        firstLineSpinner.setModel(new SpinnerNumberModel(0,0,100,1));
        hangingSpinner.setModel(new SpinnerNumberModel(0,0,100,1));
        paddingSpinner.setModel(new SpinnerNumberModel(0,0,100,1));

        //
        // Add components
        //

        // Background color
        addLabel(AppHolder.resources.getString("hl.quotes.back"), 0, 0);
        addComponent(colorChooser, 1, 0);

        // First line
        addLabel(AppHolder.resources.getString("hl.quotes.firstline"), 0, 1);
        addComponent(firstLineSpinner, 1, 1);
        addComponent(
            new JLabel(AppHolder.resources.getString("hl.pixels")),
            2, 1);

        // Hanging
        addLabel(AppHolder.resources.getString("hl.quotes.hanging"), 0, 2);
        addComponent(hangingSpinner, 1, 2);
        addComponent(
            new JLabel(AppHolder.resources.getString("hl.pixels")),
            2, 2);

        // Padding
        addLabel(AppHolder.resources.getString("hl.quotes.padding"), 0, 3);
        addComponent(paddingSpinner, 1, 3);
        addComponent(
            new JLabel(AppHolder.resources.getString("hl.pixels")),
            2, 3);

        // URL
        addLabel(AppHolder.resources.getString("hl.quotes.url"), 0, 4);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        // REMAINDER and weightx 1.0 let the URL field span to the last column and take any extra
        // width. addComponent does not reset these values, so the example label on row 5 also
        // spans the rest of its row with weight 1.0.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagLayout.setConstraints(urlField, gridBagConstraints);
        optionsPanel.add(urlField);

        JLabel label = new JLabel(AppHolder.resources.getString("hl.quotes.url.example"));
        label.setForeground(Color.DARK_GRAY);
        addComponent(label, 1, 5);

        // Glue
        Component glue = Box.createGlue();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.weighty = 1.0d;
        gridBagLayout.setConstraints(glue, gridBagConstraints);
        optionsPanel.add(glue);

        //
        // Add listener
        //

        colorChooser.addListener(new ActionListener() {
            // Writes the chosen colour straight into the selected item; with no selection, the
            // choice only changes the button.
            public final void actionPerformed(ActionEvent event) {
                HeadLineItem item = (HeadLineItem) quoteList.getSelectedItem();

                if (item == null)
                    return;

                item.backgroundColor = colorChooser.color;

                dialog.updatePreview();
            }
        });

        // Each spinner listener follows the same pattern: with no selection the change is ignored,
        // otherwise the Integer value goes into one item field and the preview is refreshed.
        // loadItem's setValue calls also fire these listeners, but by then the newly loaded item
        // is the selected one, so they only write back the values just read from it.
        firstLineSpinner.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent event) {
                HeadLineItem item = (HeadLineItem) quoteList.getSelectedItem();

                if (item == null)
                    return;

                item.rightPadding = ((Integer) firstLineSpinner.getValue()).intValue();

                dialog.updatePreview();
            }
        });

        paddingSpinner.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent event) {
                HeadLineItem item = (HeadLineItem) quoteList.getSelectedItem();

                if (item == null)
                    return;

                item.horizontalPadding = ((Integer) paddingSpinner.getValue()).intValue();

                dialog.updatePreview();
            }
        });

        hangingSpinner.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent event) {
                HeadLineItem item = (HeadLineItem) quoteList.getSelectedItem();

                if (item == null)
                    return;

                item.verticalPadding = ((Integer) hangingSpinner.getValue()).intValue();

                dialog.updatePreview();
            }
        });
    }

    /**
     * Add a label.
     */
    private final void addLabel(String text, int x, int y) {
        // The ": " suffix is added here, so a resource text such as Padding shows as "Padding: ".
        // Labels are anchored toward their editor and are not stretched.
        JLabel label = new JLabel(text + ": ");
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagLayout.setConstraints(label, gridBagConstraints);
        optionsPanel.add(label);
    }

    /**
     * Add a component.
     */
    private final void addComponent(Component c, int x, int y) {
        // Editors fill their cell and align left. gridwidth and the weights keep whatever earlier
        // code left in the shared constraints.
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagLayout.setConstraints(c, gridBagConstraints);
        optionsPanel.add(c);
    }

    /**
     * Init the content tab.
     */
    private final void initContentTab() {
        contentPanel = new JPanel();
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The tab stacks its parts vertically: the title row, the title field, the body row, then
        // the scrollable body area, with 5 and 10 pixel struts between them.
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

        // Created once with a null second argument and reused for both style buttons.
        styleDialog = new TextStyleDialog(dialog, null);

        ActionListener styleListener = new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                // With no selection there is no style to edit, so the dialog is not opened.
                if (quoteList.getSelectedItem() == null)
                    return;

                JButton source = (JButton) event.getSource();
                TextStyle style = null;

                // The source decides which of the selected item's two TextStyle objects is edited.
                // Only these two buttons register this listener, so style is never null when
                // loadStyle runs.
                if (source.equals(titleStyleButton)) {
                    style = ((HeadLineItem) quoteList.getSelectedItem()).titleStyle;

                    styleDialog.setTitle(AppHolder.resources.getString("hl.quotes.style") + " - " +
                        AppHolder.resources.getString("hl.quotes.title"));
                } else if (source.equals(bodyStyleButton)) {
                    style = ((HeadLineItem) quoteList.getSelectedItem()).bodyStyle;

                    styleDialog.setTitle(AppHolder.resources.getString("hl.quotes.style") + " - " +
                        AppHolder.resources.getString("hl.quotes.body"));
                }

                styleDialog.loadStyle(style);

                // The style object is changed in place only when showDialog returns true;
                // otherwise the item keeps its style as loaded.
                if (styleDialog.showDialog()) {
                    styleDialog.saveStyle(style);
                    dialog.updatePreview();
                }
            }
        };

        JPanel titlePanel = new JPanel();
        titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));
        
        titleStyleButton = new JButton(AppHolder.resources.getString("hl.quotes.style"));
        titleStyleButton.addActionListener(styleListener);
        
        titlePanel.add(new JLabel(AppHolder.resources.getString("hl.quotes.title") + ": "));
        titlePanel.add(Box.createHorizontalGlue());
        titlePanel.add(titleStyleButton);
        contentPanel.add(titlePanel);

        contentPanel.add(Box.createVerticalStrut(5));
        
        titleField = new JTextField();
        // Caps the field's height at its preferred height so BoxLayout does not stretch it; the
        // extra height goes to the body area instead.
        titleField.setMaximumSize(new Dimension(titleField.getMaximumSize().width,
            titleField.getPreferredSize().height));
        titleField.addCaretListener(new CaretListener() {
            // Copies the whole text into the selected item's title on each caret event, and
            // repaints the list before refreshing the preview.
            public final void caretUpdate(CaretEvent e) {
                HeadLineItem item = (HeadLineItem) quoteList.getSelectedItem();
                
                if (item == null)
                    return;

                item.title = titleField.getText();

                quoteList.repaint();
                dialog.updatePreview();
            }
        });        
        contentPanel.add(titleField);

        contentPanel.add(Box.createVerticalStrut(10));
        
        JPanel bodyPanel = new JPanel();
        bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.X_AXIS));
        
        bodyStyleButton = new JButton(AppHolder.resources.getString("hl.quotes.style"));
        bodyStyleButton.addActionListener(styleListener);
        
        bodyPanel.add(new JLabel(AppHolder.resources.getString("hl.quotes.body") + ": "));
        bodyPanel.add(Box.createHorizontalGlue());
        bodyPanel.add(bodyStyleButton);
        contentPanel.add(bodyPanel);

        contentPanel.add(Box.createVerticalStrut(5));
        
        bodyArea = new JTextArea();
        bodyArea.setLineWrap(true);
        bodyArea.setWrapStyleWord(true);
        // Uses the title field's font, so the body is edited in the same font as the title.
        bodyArea.setFont(titleField.getFont());
        bodyArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        bodyArea.addCaretListener(new CaretListener() {
            // Like the title listener, this writes the full text into the selected item's body on
            // every caret event.
            public final void caretUpdate(CaretEvent e) {
                HeadLineItem item = (HeadLineItem) quoteList.getSelectedItem();
                
                if (item == null)
                    return;

                item.body = bodyArea.getText();

                dialog.updatePreview();
            }
        });

        // Word wrapping inside the scroll pane keeps long bodies within the panel's width, so they
        // scroll vertically only.
        JScrollPane scrollPane = new JScrollPane(bodyArea);
        
        contentPanel.add(scrollPane);
    }

    /**
     * Load quotes into the quote list.
     */
    private final void loadQuotes(HeadLineContainer headLine) {

        // Add quotes to the list
        quoteList.setItems(headLine.items);
    }

    /**
     * Save quotes into the headline.
     */
    public final void saveQuotes(HeadLineContainer headLine) {
        // The selected item is first written from the widgets, because urlField changes the item
        // only through storeItem, so its latest text would otherwise be lost.
        HeadLineItem item = (HeadLineItem) quoteList.getSelectedItem();

        if (item != null)
            storeItem(item);

        // Remove previous quotes
        headLine.clearItems();

        // Add items to the headline
        Object[] items = quoteList.getItems();
        // The model's list is cleared and then refilled in the quote list's order, so removals and
        // ordering in the list carry over. An empty list leaves the model with no items.
        for (int i = 0; i < items.length; i++) {
            headLine.addItem((HeadLineItem) items[i]);
        }
    }

    /**
     * Load an item.
     * @param item  the item.
     */
    private final void loadItem(HeadLineItem item) {
        // Copies every field the panel edits into the widgets; the spinner values are boxed as
        // Integer to match their models.
        colorChooser.setColor(item.getBackgroundColor());
        firstLineSpinner.setValue(new Integer(item.rightPadding));
        hangingSpinner.setValue(new Integer(item.verticalPadding));
        paddingSpinner.setValue(new Integer(item.horizontalPadding));
        urlField.setText(item.imagePath);
        titleField.setText(item.title);
        bodyArea.setText(item.body);
    }

    /**
     * Store an item.
     * @param item  the item.
     */
    private final void storeItem(HeadLineItem item) {
        // Inverse of loadItem: reads each widget back into the matching item field.
        item.backgroundColor = colorChooser.color;
        item.rightPadding = ((Integer) firstLineSpinner.getValue()).intValue();
        item.verticalPadding = ((Integer) hangingSpinner.getValue()).intValue();
        item.horizontalPadding = ((Integer) paddingSpinner.getValue()).intValue();
        item.imagePath = urlField.getText();
        item.title = titleField.getText();
        item.body = bodyArea.getText();
    }

    /**
     * Set the headline.
     */
    public final void setHeadLine(HeadLineContainer headLine) {
        // A null model is ignored, leaving the current model and the list unchanged.
        if (headLine == null)
            return;

        this.headLine = headLine;
        loadQuotes(this.headLine);
    }
}
