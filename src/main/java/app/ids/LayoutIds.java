/*
 * Exposes a one-element static array holding a single integer resource identifier.
 */
package app.ids;

public abstract class LayoutIds {

    public static final int[] resourceIds = new int[] {2130969547};
}
