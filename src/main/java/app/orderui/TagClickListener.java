/*
 * Click handler for landing-page rows: it reads the clicked view's Integer tag as a row index and
 * passes it to LandingPageAdapter.setLandingPage.
 */
package app.orderui;

import android.view.View;

public final class TagClickListener implements View.OnClickListener {
    /**
     * 0 is used for the radio button and any other value for the row tile. Both modes behave the
     * same way.
     */
    public final int mode;
    public final LandingPageAdapter adapter;

    public TagClickListener(LandingPageAdapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int mode = this.mode;
        LandingPageAdapter adapter = this.adapter;
        switch (mode) {
            case 0:
                // The tag must be the Integer set in getView, because any other tag type makes
                // this cast fail.
                int position = ((Integer) v.getTag()).intValue();
                adapter.setLandingPage(position);
                return;
            default:
                int position_otherwise = ((Integer) v.getTag()).intValue();
                adapter.setLandingPage(position_otherwise);
                return;
        }
    }
}
