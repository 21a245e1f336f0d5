/*
 * Holds one public constant array of thirteen ints; the reference is final but its elements can
 * still be changed.
 */
package theme;

public abstract class ThemeAttrs {
  public static final int[] THEME_ATTRS =
      new int[] {
        0x0101013f, 0x01010140, 0x7f040093, 0x7f040094, 0x7f040095, 0x7f040097, 0x7f040098,
        0x7f040099, 0x7f040126, 0x7f040127, 0x7f040129, 0x7f04012a, 0x7f04012c
      };
}
