/*
 * First-run screen with login and create-account buttons, both wired to one ActionClickListener in
 * mode 12. onCreate marks the walkthrough as done in the SessionState settings and resets the
 * current order. Back navigation is blocked both in onBackPressed and in onKeyDown.
 */
package net.gartelix.mobilemerchantandroid;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Button;

import app.activity.ReaderBaseActivity;
import app.adapter.ActionClickListener;
import app.cart.SessionState;
import env.Environment2;

public class FirstTimeApplicationRunActivity extends ReaderBaseActivity {
    public final ActionClickListener buttonClickListener = new ActionClickListener(12, this);
    public FirstTimeApplicationRunActivity self;
    public Button loginButton;
    public Button createAccountButton;

    /**
     * The body is empty, so the back action does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_first_run);
        this.createAccountButton = this.findViewById(R.id.create_account);
        this.loginButton = this.findViewById(R.id.login);
        this.self = this;
        this.createAccountButton.setOnClickListener(this.buttonClickListener);
        this.loginButton.setOnClickListener(this.buttonClickListener);
        Environment2 env = Environment2.SANDBOX;

        // Any exception from the session update is ignored so the screen still shows.
        try {
            SessionState session = SessionState.getInstance();
            session.settings.walkThroughDone = true;
            // Runs after walkThroughDone is set, so a failure in reset still leaves the flag true.
            session.currentOrder.reset(null, false);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as consumed without calling super; every other key goes to the
        // default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // Every menu item is reported as handled but triggers nothing.
        return true;
    }
}
