/*
 * Runnable that acts only when the fragment's activity is present and not finishing: depending on
 * SessionState's busy flag, it either sends the user to LoginActivity or closes the activity.
 */
package net.gartelix.mobilemerchantandroid.sku;

import app.activity.ReaderBaseActivity;

import app.cart.SessionState;

import android.content.Intent;

import androidx.fragment.app.q_2;

import net.gartelix.mobilemerchantandroid.LoginActivity;

public final class SessionRedirectTask implements Runnable {
    public final MainActivity.CartTaskFragment fragment;

    public SessionRedirectTask(MainActivity.CartTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        q_2 host = this.fragment;
        if (host.w() == null || host.w().isFinishing()) {
            return;
        }
        // While busy, the activity is cast to MainActivity, so this path requires that host.
        // Otherwise beforeFinish runs before finish.
        if (SessionState.getInstance().busy) {
            ((MainActivity)
                    host.w()).hideProgress();
            host.q0(new Intent((MainActivity)
                    host.w(), LoginActivity.class));
        } else {
            ((ReaderBaseActivity)
                    host.w()).beforeFinish();
            host.w().finish();
        }
    }
}
