/*
 * Click handler for ReaderConfigActivity that drives reader setup by posting to the activity's
 * messageHandler. Mode 0 shows a configuring-reader progress message and posts 110 one second
 * later. Any other mode posts 103 at once, with no progress message.
 */
package app.activity;

import net.gartelix.mobilemerchantandroid.R;
import android.view.View;

import net.gartelix.mobilemerchantandroid.ReaderConfigActivity;

public final class ReaderConfigClickListener implements View.OnClickListener {
    public final int mode;
    public final ReaderConfigActivity activity;

    public ReaderConfigClickListener(ReaderConfigActivity readerConfigActivity, int mode) {
        this.mode = mode;
        this.activity = readerConfigActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        ReaderConfigActivity readerConfigActivity = this.activity;
        switch (mode) {
            case 0:
                readerConfigActivity.showProgressMessage(readerConfigActivity.getResources().getString(R.string.configuring_reader_message));
                readerConfigActivity.messageHandler.sendEmptyMessageDelayed(110, 1000L);
                return;
            default:
                readerConfigActivity.messageHandler.sendEmptyMessage(103);
                return;
        }
    }
}
