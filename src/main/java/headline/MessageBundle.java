package headline;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The MessageBundle class looks up strings and icons in a resource bundle by
 * their internal names. Default messages can be given for when the resource
 * isn't found.
 */
public final class MessageBundle {
    /**
     * The resource bundle associated with this message bundle
     */
    private ResourceBundle bundle;

    /**
     * Creates a MessageBundle with the default locale, and given resource
     * location.
     *
     * @param bundleName  the resource bundle to get messages from.
     */
    public MessageBundle(String bundleName) {
        this(bundleName, getDefaultLocale());
    }

    /**
     * Creates a MessageBundle with the given locale, and given resource
     * location.
     *
     * @param bundleName  the resource bundle to get messages from.
     * @param locale  the locale to use to lookup the resource bundle
     */
    public MessageBundle(String bundleName, Locale locale) {
        bundle = ResourceBundle.getBundle(bundleName, locale);
    }

    /**
     * Get the string value from the MessageBundle associated with this
     * instance, or the given default if it's missing
     *
     * @param name the name of the resource to get
     * @param defaultString the default string if the getString method fails
     * @return the string associated with the resource name
     */
    public final String getStringOrDefault(String name, String defaultString) {
        String s = getString(name);
        return s == null ? defaultString : s;
    }

    /**
     * Get the string value from the MessageBundle associated with this
     * instance.
     *
     * @param name the name of the resource to get
     * @return the string associated with the resource name, or null if missing
     */
    public final String getString(String name) {
        try {
            return bundle.getString(name);

        } catch (MissingResourceException e) {
            return null;
        }
    }

    /**
     * Gets an Icon from the MessageBundle associated with this instance
     *
     * @param name the name of the resource to get
     * @param sourcePrefix the prefix to the location of the image
     * @return the icon associated with the resource name
     */
    public final Icon getIcon(String name, String sourcePrefix) {
        return new ImageIcon(sourcePrefix + getString(name));
    }

    /**
     * Returns the default locale for this MessageBundle
     *
     * @return  the default locale
     */
    public static final Locale getDefaultLocale() {
        return Locale.getDefault();
    }
}
