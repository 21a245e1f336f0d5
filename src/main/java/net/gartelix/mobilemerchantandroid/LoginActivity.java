/*
 * Login screen that checks the entered id and password, then starts AnetService with an
 * AUTHENTICATE intent that carries the static ResultDispatcher set up by AuthTaskFragment.
 * Remembered login ids are kept in SessionState's SharedPreferences under pref_loginid,
 * pref_login_timestamp and pref_remember_loginid_flag; onCreate and onStart restore or clear them
 * depending on session expiry, and saveLoginId writes or removes them. onCreate also sizes the
 * image cache, adds the fragments tagged task and taskInit if they are absent, refreshes the card
 * reader listener, and walks through Bluetooth enablement and permissions. handleReaderResult and
 * promptPendingTransactions hand off to MainActivity, keeping or discarding an order still held in
 * the session.
 */
package net.gartelix.mobilemerchantandroid;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import app.activity.ReaderBaseActivity;
import app.activity.LoginDialogClickListener;
import app.activity.SettingsCheckedChangeListener;
import app.adapter.DispatchReceiver;
import app.callbacks.BitmapLruCache;
import app.callbacks.AppController;
import app.callbacks.LoginCallback;
import app.callbacks.ResultDispatcher;
import app.cart.SessionState;
import app.printer.IdTechSwiper;
import app.printer.SwiperHolder;
import app.printer.SwiperController;
import idtech.IdTechReader;
import env.Environment2;
import widget.AutoCompleteEditText;
import helpers.TextUtils2;
import watcher.FieldTextWatcher;
import util.StringValidator;
import app.core.PermissionRequester;
import grants.PermissionChecker;
import broadcast.BroadcastQueue;

import net.gartelix.mobilemerchantandroid.anet.AnetService;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;

public class LoginActivity extends ReaderBaseActivity implements View.OnClickListener {

    /**
     * Q builds a new static ResultDispatcher whose listener is this fragment, and T detaches that
     * listener, so results reach this fragment only between its Q and T calls.
     */
    public static class AuthTaskFragment extends androidx.fragment.app.q_2 implements LoginCallback {

        /**
         * Static so that onClick can put the same dispatcher into the service intent; it stays
         * null until a Q call, and in that case onClick shows the generic error instead of
         * authenticating.
         */
        public static ResultDispatcher resultReceiver;

        public AuthTaskFragment() {
        }

        @Override
        public final void M(Bundle bundle) {
            K_3 = true;
        }

        @Override
        public final void Q(Bundle bundle) {
            super.Q(bundle);
            o0();
            // Each call replaces the static field, so the most recent Q decides which dispatcher
            // the next login sends.
            resultReceiver = new ResultDispatcher(1);
            resultReceiver.listener = this;
        }

        @Override
        public final void T() {
            K_3 = true;
            ResultDispatcher resultdispatcher = resultReceiver;
            // Guarded because T may run when Q never created a dispatcher.
            if (resultdispatcher != null) {
                resultdispatcher.clearListener();
            }
        }
    }

    /**
     * Passed to SplashLoaderThread when the activity starts with RESTART_APPLICATION; it is added
     * under the tag taskInit only when the fragment manager has none.
     */
    public static class InitTaskFragment extends androidx.fragment.app.q_2 {
        public InitTaskFragment() {
        }

        @Override
        public final void Q(Bundle bundle) {
            super.Q(bundle);
            o0();
        }
    }

    public Button addTestMerchantButton;
    public AuthTaskFragment authTask;
    public SwitchCompat autoFillSwitch;
    public ImageView clearButton;
    public Button forgotPasswordButton;
    public Button forgotUserIdButton;

    /**
     * Receives ALL_PERMISSIONS_GRANTED_BROADCAST while it is registered, from onStart until
     * onStop.
     */
    public final DispatchReceiver permissionReceiver = new DispatchReceiver(9, this);
    /**
     * Shared by both switches and attached in onResume, not onCreate.
     */
    public final SettingsCheckedChangeListener rememberCheckListener = new SettingsCheckedChangeListener(this, 0);
    public final FieldTextWatcher loginIdTextWatcher = new FieldTextWatcher(3, this);
    public InitTaskFragment initTask;
    public Button loginButton;
    public AutoCompleteEditText loginIdField;
    public EditText passwordField;
    /**
     * Loaded from pref_remember_loginid_flag in onCreate; saveLoginId reads it to choose between
     * storing and erasing the remembered id.
     */
    public boolean rememberLoginId = false;
    public SwitchCompat rememberLoginSwitch;

    public LoginActivity() {
    }

    /**
     * Called from the ALL_PERMISSIONS_GRANTED_BROADCAST receiver.
     */
    public final void onPermissionsGranted() {
        permissionsGranted = true;
    }

    /**
     * Only result kind 2 is handled here; any other kind closes both dialogs and goes to the base
     * class. For kind 2, j of -1 reopens MainActivity with the stored order, -2 clears the cart
     * first and opens MainActivity without it, and any other j only closes the dialog.
     */
    @Override
    public final void handleReaderResult(int i, int j) {
        if(i != 2) {
            dismissDialog();
            dismissSwiperDialog();
            super.handleReaderResult(i, j);
        } else {
            if(j == -1) {
                Intent intent = new Intent(this, MainActivity.class);
                // This flag tells MainActivity to resume the order; the -2 branch leaves it out
                // and clears the cart instead.
                intent.putExtra("KEY_INTENT_EXTRA_RESUME_TRANSACTION", true);
                // The login screen is finished so that MainActivity replaces it instead of opening
                // on top of it.
                finish();
                startActivity(intent);
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
            } else
            if(j == -2) {
                AppController.getInstance().clearCart(this, false);
                Intent intent1 = new Intent(this, MainActivity.class);
                finish();
                startActivity(intent1);
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
            }
            // Runs for every j in this branch, including values other than -1 and -2.
            dismissDialog();
        }
    }

    /**
     * With rememberLoginId set, a non-empty id is stored together with the current time and the
     * flag; an empty id writes nothing and leaves any earlier values in place. Otherwise all three
     * keys are removed. commit writes synchronously, so the stored state is final when the method
     * returns.
     */
    public final void saveLoginId() {
        if(rememberLoginId) {
            String s = loginIdField.getText().toString();
            if(s != null && !s.isEmpty()) {
                SessionState appsession = SessionState.getInstance();
                long currentTimeMillis = System.currentTimeMillis();
                SharedPreferences.Editor editor = appsession.prefs.edit();
                editor.putString("pref_loginid", s);
                editor.putLong("pref_login_timestamp", currentTimeMillis);
                editor.putBoolean("pref_remember_loginid_flag", true);
                editor.commit();
            }
            SessionState.getInstance();
            return;
        } else {
            SessionState appsession = SessionState.getInstance();
            SharedPreferences.Editor editor = appsession.prefs.edit();
            editor.remove("pref_loginid");
            editor.remove("pref_login_timestamp");
            editor.remove("pref_remember_loginid_flag");
            editor.commit();
            return;
        }
    }

    public final void promptPendingTransactions() {
        // A non-empty current order makes the user choose before leaving; the dialog cannot be
        // cancelled, so one of the buttons must be pressed: the positive one uses
        // LoginDialogClickListener 0 and the negative one uses 1.
        if(SessionState.getInstance().currentOrder.getItemCount() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
            builder.setMessage(getResources().getString(R.string.pending_order_message));
            builder.setPositiveButton(getResources().getString(R.string.continue_order_button), new LoginDialogClickListener(this, 0));
            builder.setNegativeButton(getResources().getString(R.string.discard_order_button), new LoginDialogClickListener(this, 1));
            builder.setCancelable(false);
            builder.show();
            return;
        } else {
            // With no items in the order, goes straight to MainActivity and marks Login as the
            // source screen.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("KEY_SCREEN_SOURCE", "Login");
            finish();
            startActivity(intent);
            overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
            return;
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // super runs first, then the task is moved to the background.
        moveTaskToBack(true);
    }

    @Override
    public final void onClick(View view) {
        // Checks run in this order: empty login id, empty password, then connectivity; the first
        // one that fails shows its alert and ends the click.
        if(view.getId() == R.id.login_button) {
            String s = loginIdField.getText().toString();
            String s1 = passwordField.getText().toString();
            if(StringValidator.isEmptyText(s)) {
                showAlertWithTitle(1, getResources().getString(R.string.login_id_required), getResources().getString(R.string.ok_label));
                return;
            }
            if(StringValidator.isEmptyText(s1)) {
                showAlertWithTitle(1, getResources().getString(R.string.password_required), getResources().getString(R.string.ok_label));
                return;
            }
            if(!TextUtils2.isOnline()) {
                showAlertWithTitle(1, getResources().getString(R.string.no_internet_message), getResources().getString(R.string.ok_label));
                return;
            }
            authTask = (AuthTaskFragment) u.b().C("task");
            AppController.getInstance();
            Context context = AnetApplication.appContext;
            ResultDispatcher resultdispatcher = AuthTaskFragment.resultReceiver;
            // All four must be non-null. A missing context or dispatcher, or any exception thrown
            // while starting the service, falls through to the generic error alert below.
            if(context != null && s != null && s1 != null && resultdispatcher != null) {
                try {
                    Intent intent = new Intent(context.getApplicationContext(), AnetService.class);
                    intent.putExtra("TYPE", "AUTHENTICATE");
                    intent.putExtra("EXTRA_LOGIN_ID", s);
                    intent.putExtra("EXTRA_LOGIN_CREDENTIAL", s1);
                    // The dispatcher goes into the intent as EXTRA_RESULT_RECEIVER; its listener
                    // is the AuthTaskFragment that Q last attached.
                    intent.putExtra("EXTRA_RESULT_RECEIVER", resultdispatcher);
                    context.getApplicationContext().startService(intent);
                    // Returning after a successful start means the generic error is reached only
                    // on failure.
                    return;
                }
                catch(Exception exception) { }
            }
            showAlertWithTitle(1, getResources().getString(R.string.generic_error_message), getResources().getString(R.string.ok_label));
            return;
        }
        if(view.getId() == R.id.login_clear_button) {
            // Only the login id is cleared; the password field keeps its text.
            loginIdField.getText().clear();
            return;
        }
        if(view.getId() == R.id.login_forgot_user_id_button) {
            // Both recovery buttons open ForgotUidPwdActivity and differ only in
            // KEY_INTENT_RECOVERY: USER_ID here, PASSWORD in the next branch.
            Intent intent = new Intent(this, ForgotUidPwdActivity.class);
            intent.putExtra("KEY_INTENT_RECOVERY", "USER_ID");
            startActivity(intent);
            overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
            return;
        }
        if(view.getId() == R.id.login_forgot_password_button) {
            Intent intent = new Intent(this, ForgotUidPwdActivity.class);
            intent.putExtra("KEY_INTENT_RECOVERY", "PASSWORD");
            startActivity(intent);
            overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
            return;
        }
        if(view.getId() == R.id.login_add_test_merchant_button) {
            startActivity(new Intent(this, AddTestMerchant.class));
            overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
            return;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(R.style.LoginTheme);
        // Without an initialized AppController, the app is restarted and this screen is closed
        // before any layout is inflated.
        if(!(AppController.getInstance().initialized)) {
            restartApplication();
            finish();
            return;
        }
        // Each creation of this screen sets the environment to PRODUCTION.
        AppController.environment = Environment2.PRODUCTION;
        setContentView(R.layout.activity_login);
        forgotPasswordButton = findViewById(R.id.login_forgot_password_button);
        forgotUserIdButton = findViewById(R.id.login_forgot_user_id_button);
        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        forgotUserIdButton.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);
        addTestMerchantButton = findViewById(R.id.login_add_test_merchant_button);
        addTestMerchantButton.setOnClickListener(this);
        clearButton = findViewById(R.id.login_clear_button);
        clearButton.setOnClickListener(this);
        loginIdField = findViewById(R.id.login_id_field);
        loginIdField.addTextChangedListener(loginIdTextWatcher);
        passwordField = findViewById(R.id.login_password_field);
        rememberLoginSwitch = findViewById(R.id.login_remember_switch);
        autoFillSwitch = findViewById(R.id.login_autofill_switch);
        // A username passed in the intent fills the field, but a remembered id restored further
        // down replaces it.
        String username = getIntent().getStringExtra("username");
        if(username != null)
            loginIdField.setText(username);
        // maxMemory is in bytes, so dividing by 1024 gives kilobytes, and the cache gets one
        // eighth of that. For example, a 268435456-byte heap gives 262144, so the cache size is
        // 32768.
        int i = (int)(Runtime.getRuntime().maxMemory() / 1024L);
        AppController.getInstance().imageCache = new BitmapLruCache(i / 8);
        ImageView imageview = findViewById(R.id.login_logo_image);
        androidx.fragment.app.J_2 fragmentManager = u.b();
        // Looked up by tag first, so a fragment already held by the manager is reused instead of a
        // second one being added under task.
        authTask = (AuthTaskFragment)fragmentManager.C("task");
        if(authTask == null) {
            authTask = new AuthTaskFragment();
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            transaction.f(0, authTask, "task", 1);
            transaction.e(false);
        }
        Intent intent = getIntent();
        boolean flag = false;
        if(intent != null)
            flag = intent.getBooleanExtra("RESTART_APPLICATION", false);
        initTask = (InitTaskFragment)fragmentManager.C("taskInit");
        if(initTask == null) {
            initTask = new InitTaskFragment();
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            transaction.f(0, initTask, "taskInit", 1);
            transaction.e(false);
        }
        if(flag) {
            Thread thread = new SplashLoaderThread(initTask);
            thread.start();
        }
        // Only on a fresh start, not when restoring saved state, is the ID TECH reader listener
        // upgraded and refreshed. Any exception, including a missing controller, is logged and
        // ignored.
        if(bundle == null) {
            try {
                SwiperController controller = SwiperHolder.getInstance().swiperController;
                IdTechSwiper swiper = controller.idTechSwiper;
                if(swiper != null) {
                    IdTechReader reader = swiper.reader;
                    if(reader != null) {
                        reader.listener.upgrade();
                        swiper.reader.refreshListener();
                    }
                }
                switch(controller.swiperType) {
                    case ID_TECH: {
                        IdTechSwiper idTechSwiper = controller.idTechSwiper;
                        if(idTechSwiper != null) {
                            IdTechReader reader = idTechSwiper.reader;
                            if(reader != null) {
                                reader.listener.upgrade();
                                idTechSwiper.reader.refreshListener();
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch(Exception exception) {
                Log.e("Login", "LISTENER UPGRADE ERROR");
            }
        }
        loginIdField.setTypeface(SessionState.getInstance().condensedFont);
        passwordField.setTypeface(SessionState.getInstance().condensedFont);
        loginButton.setTypeface(SessionState.getInstance().boldFont);
        addTestMerchantButton.setTypeface(SessionState.getInstance().boldFont);
        rememberLoginSwitch.setTypeface(SessionState.getInstance().regularFont);
        autoFillSwitch.setTypeface(SessionState.getInstance().regularFont);
        forgotUserIdButton.setTypeface(SessionState.getInstance().regularFont);
        forgotPasswordButton.setTypeface(SessionState.getInstance().regularFont);
        // sdkInt divides the Bluetooth paths below at API level 31.
        int sdkInt = Build.VERSION.SDK_INT;
        getWindow().setNavigationBarColor(getResources().getColor(R.color.login_system_bar));
        getWindow().setStatusBarColor(getResources().getColor(R.color.login_system_bar));
        rememberLoginId = SessionState.getInstance().prefs.getBoolean("pref_remember_loginid_flag", false);
        // The remembered id is restored only when the flag is set and the session has not expired.
        // It fills the field, puts the cursor at its end, appears as the only dropdown suggestion
        // and turns on the autofill switch.
        if(!SessionState.getInstance().isSessionExpired() && rememberLoginId) {
            String loginId = SessionState.getInstance().prefs.getString("pref_loginid", null);
            loginIdField.setText(loginId);
            loginIdField.setSelection(loginId.length());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, new String[] {
                loginId
            });
            loginIdField.setAdapter(adapter);
            autoFillSwitch.setChecked(true);
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter, onCreate ends here and the permission checks are skipped.
        if(bluetoothAdapter == null) {
            Log.e("BT", "Device don't support Bluetooth");
            return;
        }
        // A disabled adapter is handled before permissions. On API 31 and later the Bluetooth
        // settings screen opens; on older levels the enable request starts with request code 999.
        // In both cases onCreate stops here.
        if(!bluetoothAdapter.isEnabled()) {
            if(sdkInt >= 31) {
                Intent settingsIntent = new Intent();
                settingsIntent.setAction("android.settings.BLUETOOTH_SETTINGS");
                startActivity(settingsIntent);
                return;
            } else {
                startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 999);
                return;
            }
        }
        // 0 is PackageManager.PERMISSION_GRANTED, so this branch runs when either SCAN or CONNECT
        // is missing. If no rationale is needed, both permissions are requested together, but only
        // on API 31 and later; if a rationale is needed, only a log line is written.
        if(PermissionChecker.check(this, "android.permission.BLUETOOTH_SCAN") != 0 || PermissionChecker.check(this, "android.permission.BLUETOOTH_CONNECT") != 0) {
            if(!PermissionRequester.shouldShowRequestPermissionRationale(this, "android.permission.BLUETOOTH_SCAN") && !PermissionRequester.shouldShowRequestPermissionRationale(this, "android.permission.BLUETOOTH_CONNECT")) {
                if(sdkInt >= 31) {
                    PermissionRequester.requestPermissions(this, new String[] {
                        "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"
                    }, 999);
                }
                return;
            } else {
                Log.i("BT", "Show BT Permission Explanation");
                return;
            }
        } else {
            Log.i("BT", "Permission granted");
        }
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyevent) {
        // 4 is KeyEvent.KEYCODE_BACK. That key is consumed by moving the task to the background,
        // and every other key goes to the base class.
        if(i == 4) {
            moveTaskToBack(true);
            return true;
        } else {
            return super.onKeyDown(i, keyevent);
        }
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Attached here rather than in onCreate, so on the first pass the setChecked calls in
        // onCreate and onStart run before rememberCheckListener is set.
        rememberLoginSwitch.setOnCheckedChangeListener(rememberCheckListener);
        autoFillSwitch.setOnCheckedChangeListener(rememberCheckListener);
    }

    @Override
    public final void onStart() {
        super.onStart();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("ALL_PERMISSIONS_GRANTED_BROADCAST");
        // Registration here is paired with unregister in onStop, so onPermissionsGranted is driven
        // only while the screen is started.
        BroadcastQueue.getInstance(this).register(permissionReceiver, intentfilter);
        // With no stored login id there is nothing to expire. Otherwise an expired session clears
        // the field, removes its suggestion adapter and turns off the autofill switch.
        if(SessionState.getInstance().prefs.getString("pref_loginid", null) == null) {
            return;
        }
        if(SessionState.getInstance().isSessionExpired()) {
            loginIdField.getText().clear();
            loginIdField.setAdapter(null);
            autoFillSwitch.setChecked(false);
            return;
        } else {
            return;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        BroadcastQueue.getInstance(this).unregister(permissionReceiver);
    }
}
