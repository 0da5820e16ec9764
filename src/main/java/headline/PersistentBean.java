/*
 * Holds a named, reference-counted bean stored in SiteVars under two keys, notifying listeners
 * when a save replaces a differing entry; the keys and listener support are transient and not
 * serialized.
 */
package headline;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

public class PersistentBean implements Serializable {
    public static final long serialVersionUID = 3495198888718015715L;
    public transient String primaryKey;
    public transient String secondaryKey;
    public String name;
    public int referenceCount;

    private transient PropertyChangeSupport changeSupport = null;

    public PersistentBean() {
        referenceCount = 0;
    }

    public final int incrementReferenceCount() {
        return ++referenceCount;
    }

    public final int decrementReferenceCount() {
        return --referenceCount;
    }

    public final boolean save() {
        if (primaryKey == null || secondaryKey == null)
            return false;
        // The previous entry is read before storing so the change test compares against it.
        PersistentBean oldBean = SiteVars.getEntry(primaryKey, secondaryKey);
        if (SiteVars.setEntry(primaryKey, secondaryKey, this)) {
            if (!this.equals(oldBean)) {
                // Both values are null, so PropertyChangeSupport fires regardless of equality.
                getChangeSupport().firePropertyChange(null, null, null);
            }
            return true;
        } else {
            return false;
        }
    }

    public final PropertyChangeSupport getChangeSupport() {
        // Lazy creation also covers deserialization, after which the transient field is null.
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        return changeSupport;
    }

    public final void addChangeListener(PropertyChangeListener l) {
        getChangeSupport().addPropertyChangeListener(l);
    }
}
