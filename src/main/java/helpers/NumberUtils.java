package helpers;

/**
 * Shared numeric constant.
 */
public abstract class NumberUtils {
    /**
     * A static final int is inlined where it is used, so a change needs every user recompiled.
     */
    public static final int FLAG = 0;
}
