package headline;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

/**
 * <P>The HeadLineContainer is a structure defining the overall properties of a
 * series of headline items (quotes). HeadLineContainer has a vector of quotes
 * and a border color around the quote box.</P>
 */
public final class HeadLineContainer {

    /**
     * The vector of items (quotes)
     */
    public Vector items = new Vector(0, 1);
    /**
     * The background color of the marquee
     */
    public Color borderColor;
    public static int maxSpeed = 10;
    /**
     * The width of the quotes frame
     */
    public int width;
    /**
     * The height of the quotes frame
     */
    public int height;
    /**
     * The scrolling speed, 1 to maxSpeed
     */
    public int spacing;
    /**
     * The scrolling direction, "Up" or "Left"
     */
    public String direction;
    /**
     * The publish target, 0 applet or 1 DHTML
     */
    public int orientation;
    /**
     * The wait at each quote, in seconds
     */
    public int leftMargin;
    /**
     * The spacing between quotes
     */
    public int topMargin;
    private static int defaultPadding = 25;
    private static int defaultSpacing = 10;
    private static int defaultWidth = 1024;
    private static int defaultHeight = 768;
    /**
     * The end space after the last quote
     */
    public int gap;

    /**
     * Default Constructor.
     */
    public HeadLineContainer() {
        // A new container always holds one default item, so getItemCount starts at 1.
        items = new Vector(0, 1);
        items.insertElementAt(new HeadLineItem(), 0);
        borderColor = Color.BLACK;
        width = 400;
        height = 250;
        spacing = 3;
        leftMargin = 0;
        topMargin = 0;
        gap = 10;
        // Both defaults go through their setters, so the same checks apply to them.
        setDirection("Up");
        setOrientation(1);
    }

    // Public methods

    /**
     * Returns the number of items in this HeadLineContainer
     *
     * @return  the number of items in this HeadLineContainer
     */
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Adds a quotation to the list of quotes at the indicated index
     *
     * @param newItem  the quotation to add to the HeadLineContainer
     */
    public final void addItem(HeadLineItem newItem, int index) {
        // The index is clamped to 0..size, so it never throws: -3 becomes 0, and size+5 appends at
        // the end.
        index = index >= 0 ? index : 0;
        index = index > items.size() ? items.size() : index;
        items.insertElementAt(newItem, index);
    }

    /**
     * Adds a quotation to the end of the list of quotes
     *
     * @param newItem  the quotation to add to the HeadLineContainer
     */
    public final void addItem(HeadLineItem newItem) {
        items.add(newItem);
    }

    /**
     * Clears the items from the HeadLineContainer
     */
    public final void clearItems() {
        items.removeAllElements();
    }

    /**
     * Gets the item at position "index" in the list
     *
     * @param index  the index of the item in the list
     */
    public final HeadLineItem getItem(int index) {
        // Throws ArrayIndexOutOfBoundsException outside 0..size-1.
        return (HeadLineItem) items.elementAt(index);
    }

    /**
     * Limits the paddings of each item relative to the width.
     */
    public final void adjustItemSizes() {
        // For width 400 the limits are 100 for verticalPadding and 200 for the other two. The cast
        // truncates, and paddings are only lowered, never raised.
        int imageHeight = (int) (width * 0.25f);
        int imageWidth = imageHeight * 2;
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            HeadLineItem nextItem = (HeadLineItem) iter.next();
            nextItem.horizontalPadding =
                    Math.min(nextItem.horizontalPadding, imageWidth);
            nextItem.verticalPadding =
                    Math.min(nextItem.verticalPadding, imageHeight);
            nextItem.rightPadding =
                    Math.min(nextItem.rightPadding, imageWidth);
        }
    }

    public final void setOrientation(int value) {
        orientation = value;
        // Anything but 0 or 1 falls back to 0, not to the previous value.
        if (orientation < 0 || orientation > 1) {
            orientation = 0;
        }
    }

    public final void setDirection(String value) {
        // Other values are ignored and the previous direction stays; null throws
        // NullPointerException.
        if (value.equals("Left") || value.equals("Up")) direction = value;
    }
}
