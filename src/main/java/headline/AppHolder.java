package headline;

/**
 * <p>Title: headline </p>
 * <p>Description: shared application state</p>
 */

public final class AppHolder {

    /**
     * Must be set before any OkCancelDialog builds its buttons.
     */
    public static MessageBundle resources;
    public static String codeBase;

    public static StyleNameRegistry styleNames = new StyleNameRegistry();

}
