package headline;

/**
 * The EditableComboBox class implements a selection list of options
 * that can be selected/edited
 */
public final class EditableComboBox extends SortedComboBox {
    private static final long serialVersionUID = -1746631324907266842L;

    /**
     * Creates a default editable combo box, which is initialized with
     * the style names
     */
    public EditableComboBox() {
        super(AppHolder.styleNames);
        setEditable(true);
    }
}
