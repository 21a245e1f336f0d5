/*
 * Main settings screen with a navigation drawer. Profile, account, card readers, help, tips and
 * the tutorial button all go through one ActionClickListener with code 24. onCreate shows the app
 * version and last update date, ensures a LogoutFragment exists under tag "logoutrf", and fetches
 * merchant details when the session has no recent items. walkThrough, taken from the launch
 * intent, controls both back handling and the tutorial button. onStop saves the settings and
 * broadcasts ACTION_ENABLE_EMV_TOGGLE. handleReaderResult logs out after request 987 succeeds.
 */
package net.gartelix.mobilemerchantandroid.settings;

import app.activity.ReaderBaseActivity;

import app.callbacks.ResultDispatcher;
import app.callbacks.AppController;
import app.callbacks.LoadListener;
import app.cart.SessionState;
import app.allreceipts.login.ActionBarWrapper;
import app.audio2.TaskRunnable;
import app.reader.NewSettingsListener;
import app.adapter.ActionClickListener;
import broadcast.BroadcastQueue;
import dsp.Biquad;
import app.drawer.DrawerCallback;
import app.menu.NavMenu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.gartelix.mobilemerchantandroid.R;

public class NewSettingsActivity extends ReaderBaseActivity {
    /**
     * True unless the launch intent carries "WALK_THROUGH" set to false. When false, back is
     * swallowed and the tutorial button is shown.
     */
    public boolean walkThrough;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    public SessionState settings;
    public LogoutFragment logoutFragment;
    public NewSettingsActivity activity;
    public Button tutorialButton;

    /**
     * Static and replaced on every onCreate, so only the latest instance's listener receives
     * merchant-detail results.
     */
    public static ResultDispatcher dispatcher;

    public LinearLayout profileRow, accountRow, cardReadersRow, helpRow;
    /** opens SettingsActivity: tips, tip adjust, the EMV and update-check switches */
    public LinearLayout tipsRow;
    public TextView versionText;

    public NewSettingsActivity() {
        this.walkThrough = true;
    }

    public final ActionClickListener clickListener = new ActionClickListener(24, this);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When the guard fails, the activity finishes and restarts the app, and none of the fields
        // below are set.
        if (permissionsGranted && AppController.getInstance().initialized) {
            activity = this;
            setContentView(R.layout.settings);
            // The layout's toolbar is the action bar, so its menu button opens the drawer.
            initToolbar();
            applyOrientation();
            drawerLayout = findViewById(R.id.drawerLayout);
            navigationView = findViewById(R.id.nav_view);
            ActionBarWrapper actionBar = this.getActionBarWrapper();
            actionBar.setDisplayHomeAsUpEnabled(true);
            profileRow = findViewById(R.id.profile_row);
            accountRow = findViewById(R.id.account_row);
            cardReadersRow = findViewById(R.id.card_reader_row);
            helpRow = findViewById(R.id.help_row);
            tipsRow = findViewById(R.id.tips_row);
            versionText =  (TextView) findViewById(R.id.version_text);

            profileRow.setOnClickListener(clickListener);
            accountRow.setOnClickListener(clickListener);
            cardReadersRow.setOnClickListener(clickListener);
            helpRow.setOnClickListener(clickListener);
            tipsRow.setOnClickListener(clickListener);
            tutorialButton = findViewById(R.id.btn_tutorial);
            tutorialButton.setOnClickListener(clickListener);

            try {
                // Any exception in this block is swallowed, which leaves versionText without text.
                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                // Uses the package's lastUpdateTime, falls back to firstInstallTime when that is
                // 0, and leaves out the date line if both are 0.
                long updatedTime = 0L;
                try {
                    updatedTime = getPackageManager().getPackageInfo("net.gartelix.mobilemerchantandroid", 0).lastUpdateTime;
                } catch (PackageManager.NameNotFoundException exception) {
                    exception.printStackTrace();
                }

                if (updatedTime == 0L) {
                    try {
                        updatedTime = getPackageManager().getPackageInfo("net.gartelix.mobilemerchantandroid", 0).firstInstallTime;
                    } catch (PackageManager.NameNotFoundException exception) {
                        exception.printStackTrace();
                    }
                }

                String updatedDate = null;
                if (updatedTime > 0) {
                    // The "MMM dd, yyyy" pattern uses the default locale and time zone.
                    updatedDate = new SimpleDateFormat("MMM dd, yyyy").format(new Date(updatedTime));
                }
                // The result is "App Version " plus the version, then optionally a line separator
                // and "Updated on " plus the formatted date.
                StringBuilder versionBuilder = new StringBuilder();
                versionBuilder.append("App Version " + version);
                if (updatedDate != null) {
                    versionBuilder.append(System.getProperty("line.separator"));
                    versionBuilder.append("Updated on " + updatedDate);
                }
                versionText.setText(versionBuilder.toString());
            } catch(Exception exception) {}

            FragmentManager fragmentManager = u.b();

            // Reusing the fragment found by its tag keeps a recreated activity from adding a
            // second one.
            logoutFragment = (LogoutFragment) fragmentManager.C("logoutrf");
            if (logoutFragment == null) {
                logoutFragment = new LogoutFragment();
                BackStackRecord fragmentTransaction = new BackStackRecord(fragmentManager);
                fragmentTransaction.f(0, logoutFragment, "logoutrf", 1);
                fragmentTransaction.e(false);
            }
            settings = SessionState.getInstance();

            Bundle extras = getIntent().getExtras();
            // Extras with WALK_THROUGH false show the tutorial button. Extras with it true or
            // missing, or no extras at all, hide it.
            if(extras != null) {
                walkThrough = extras.getBoolean("WALK_THROUGH", true);
                if(!walkThrough){
                    tutorialButton.setVisibility(View.VISIBLE);
                }else
                    tutorialButton.setVisibility(View.GONE);
            }else
                tutorialButton.setVisibility(View.GONE);

            this.drawerLayout = this.findViewById(R.id.drawerLayout);
            NavigationView navigationView = this.findViewById(R.id.nav_view);
            // The up indicator becomes the menu icon because onOptionsItemSelected hands the home
            // item to drawerLayout.
            actionBar.setHomeAsUpIndicator(R.drawable.menu);
            actionBar.setDisplayHomeAsUpEnabled(true);

            drawerLayout.q(new DrawerCallback(this, 6));
            navigationView.o = new NewSettingsListener(this);

            // Normal and small screens drop tipsaving. Every other size, including undefined (0),
            // drops cashdiscount.
            int sLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            NavMenu navigationMenu = navigationView.m;
            if(sLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL || sLayout == Configuration.SCREENLAYOUT_SIZE_SMALL){
                navigationMenu.removeItem(R.id.tipsaving);
            }else
                navigationMenu.removeItem(R.id.cashdiscount);
            TextView textLbl = findViewById(R.id.settings);
            textLbl.setTypeface(SessionState.getInstance().regularFont);
            TextView aboutLbl = findViewById(R.id.profile_text);
            aboutLbl.setTypeface(SessionState.getInstance().regularFont);
            TextView profileText = findViewById(R.id.account_text);
            profileText.setTypeface(SessionState.getInstance().regularFont);
            TextView cardReadersText = findViewById(R.id.card_readers_text);
            cardReadersText.setTypeface(SessionState.getInstance().regularFont);
            TextView helpText = findViewById(R.id.help_text);
            helpText.setTypeface(SessionState.getInstance().regularFont);
            versionText.setTypeface(SessionState.getInstance().regularFont);
            tutorialButton.setTypeface(SessionState.getInstance().regularFont);

            dispatcher = new ResultDispatcher(12);
            dispatcher.listener = new NewSettingsListener(this);
            // A null or empty recentItems triggers loading. Online, it shows dialog 3 and fetches
            // merchant details through the dispatcher; offline, it posts TaskRunnable 25 on
            // stateHolder instead.
            if (SessionState.getInstance().recentItems == null || SessionState.getInstance().recentItems.size() == 0) {
                if (Biquad.isNetworkAvailable()) {
                    showMessageDialog(3, "Getting merchant details, please wait");
                    AppController.getInstance().fetchMerchantDetails(this, dispatcher);
                } else {
                    ReaderBaseActivity.stateHolder.post(new TaskRunnable(25, this));
                }
            }
        } else {
            this.finish();
            this.restartApplication();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Index 2 counts positions after onCreate has removed one menu item, so the checked entry
        // depends on that removal.
        navigationView.m.getItem(2).setChecked(true);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Settings are saved on every stop, not only on explicit changes.
        settings.saveSettings();

        Intent intent = new Intent("ACTION_ENABLE_EMV_TOGGLE");
        BroadcastQueue.getInstance(activity).sendBroadcast(intent);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean superVal;
        // A non-back key goes to super. Back with walkThrough false is consumed by returning true.
        // Back with walkThrough true goes to super.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            superVal = super.onKeyDown(keyCode, keyEvent);
        } else if (!walkThrough) {
            superVal = true;
        } else {
            superVal = super.onKeyDown(keyCode, keyEvent);
        }
        return superVal;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            this.drawerLayout.p();
        }
        return true;
    }

    @Override
    public final void handleReaderResult(int requestCode, int resultCode) {
        // Only request 987 is handled. The dialog is dismissed for any result code, and logout
        // runs only on RESULT_OK.
        if (requestCode == 987) {
            dismissDialog();
            if (resultCode == RESULT_OK) {
                AppController.getInstance();

                // Depends on LogoutFragment.loader, which stays null until the fragment has been
                // created. When logout returns false, the app is restarted and this activity
                // finishes.
                if (!AppController.logout(activity, LogoutFragment.loader)) {
                    this.restartApplication();
                    this.finish();
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Matches onKeyDown, so back does nothing while walkThrough is false.
        if (!walkThrough) return;
        super.onBackPressed();
    }

    /**
     * Turns logout loader callbacks into tasks posted on stateHolder: failure posts
     * CloseActivityTask, progress posts ShowErrorTask with the message, and success posts
     * FinishActivityTask.
     */
    public static class LogoutFragment extends Fragment implements LoadListener {
        public static ResultDispatcher loader;
        @Override
        public final void Q(Bundle savedInstanceState) {
            super.Q(savedInstanceState);
            this.o0();
            // The static loader is created with code 11 and this fragment as its listener;
            // handleReaderResult passes it to AppController.logout.
            LogoutFragment.loader = new ResultDispatcher(11);
            LogoutFragment.loader.listener = this;
        }

        @Override
        public final void onFailure(String errCode, Exception exception) {
            // errCode and exception are ignored, and only the close task is posted.
            ReaderBaseActivity.stateHolder.post(new CloseActivityTask(this));
        }

        @Override
        public final void onProgress(String message) {
            ReaderBaseActivity.stateHolder.post(new ShowErrorTask(this, message));
        }

        @Override
        public final void onSuccess() {
            ReaderBaseActivity.stateHolder.post(new FinishActivityTask(this));
        }
    }
}
