package uiutil;

/**
 * Text presence check.
 */
public abstract class DialogUtils {
    /**
     * Null and "" are empty; text of spaces alone counts as present.
     */
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
