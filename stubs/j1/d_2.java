// Stand-in for the appcompat ActionBar (shrunk name), working on the platform's ActionBar
package j1;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public final class d_2 {
    public final ActionBar bar;

    public d_2(ActionBar bar) {
        this.bar = bar;
    }

    /** getTitle */
    public final CharSequence H() {
        return bar.getTitle();
    }

    /** setHomeAsUpIndicator(Drawable) */
    public final void f0(Drawable indicator) {
        bar.setHomeAsUpIndicator(indicator);
    }

    /** setDisplayHomeAsUpEnabled */
    public final void h0(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setDisplayShowCustomEnabled(true) */
    public final void i0() {
        // Appcompat's method takes a flag; this stub can only enable custom views, never disable
        // them.
        bar.setDisplayShowCustomEnabled(true);
    }

    /** setHomeButtonEnabled(true) */
    public final void j0() {
        bar.setHomeButtonEnabled(true);
    }

    /** setHomeAsUpIndicator(int) */
    public final void k0(int resId) {
        bar.setHomeAsUpIndicator(resId);
    }

    /** setDisplayShowHomeEnabled(true) */
    public final void l0() {
        bar.setDisplayShowHomeEnabled(true);
    }

    /** setDisplayUseLogoEnabled(false) */
    public final void n0() {
        bar.setDisplayUseLogoEnabled(false);
    }

    /** setDisplayShowTitleEnabled(false): the layout's own title view shows the title */
    public final void p0() {
        bar.setDisplayShowTitleEnabled(false);
    }
}
