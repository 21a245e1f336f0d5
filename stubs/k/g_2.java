// Stand-in for the appcompat CascadingMenuPopup.CascadingMenuInfo (shrunk name): one open level of a cascading menu
package k;

/**
 * Keeps only the menu; appcompat's also holds its popup window and position.
 */
public final class g_2 {
    /** The menu shown at this level. */
    public final n_2 b;

    public g_2(n_2 menu) {
        this.b = menu;
    }
}
