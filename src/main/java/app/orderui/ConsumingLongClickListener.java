/*
 * Long-click handler that reports every long click as handled, so the view's default long-press
 * action never runs.
 */
package app.orderui;

import android.view.View;

public final class ConsumingLongClickListener implements View.OnLongClickListener {
    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        return true;
    }
}
