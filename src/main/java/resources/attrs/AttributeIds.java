/*
 * Holds one constant array of attribute resource ids for a styleable, listed in a fixed order.
 */
package resources.attrs;

/** Attribute resource ids of a styleable. */
public abstract class AttributeIds {
    public static final int[] attributeIds = new int[] {
            16842948, 16842987, 16842993, 2130969016, 2130969017, 2130969018, 2130969019,
            2130969020, 2130969163, 2130969450, 2130969503, 2130969509
    };

}
