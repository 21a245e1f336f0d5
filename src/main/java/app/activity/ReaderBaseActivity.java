/*
 * Base class for screens that use a card reader, combining runtime permission handling, a shared
 * swiper controller and a queue of dialogs that cannot be shown yet. onCreate asks for the audio
 * and location permissions and makes this screen the listener of the shared SwiperController. It
 * also makes sure a DialogQueueFragment host exists under the tag fragmentmanager, creating the
 * static pendingActions list with it. Each show or dismiss method looks that host up again. When
 * the host exists and is not paused, the fragment is shown or closed under the tag dialog or
 * swiper; otherwise a PendingDialog with a kind code is added to pendingActions. Reader callbacks
 * and handleReaderResult lead into these same methods, and restartApplication wipes cached and
 * session data before starting the splash screen.
 */
package app.activity;

import app.adapter.ActivityHost;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import app.audio.AudioSampler;
import cache.DataCache;
import app.callbacks.AppController;
import app.cart.SessionState;
import config.ApiConfig;
import app.device.EmvUtils;
import app.dialogs.LicenseDialogFragment;
import app.dialogs.MessageDialogFragment;
import app.dialogs.ProgressDialogFragment;
import app.handler.MagTekHandlerCallback;
import account.AccountType;
import app.printer.MagTekSwiper;
import app.printer.MagTekTask;
import app.printer.SwiperCallback;
import app.printer.SwiperController;
import app.printer.SwiperHolder;
import app.printer.SwiperType;
import env.Environment2;
import net.gartelix.mobilemerchantandroid.AnetApplication;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.SplashScreen;
import net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig;

/**
 * Implements SwiperCallback so the shared controller reports swipes, timeouts, errors and
 * connection changes to the screen that last set itself as listener.
 */
public abstract class ReaderBaseActivity extends ActivityHost implements SwiperCallback
{
    /**
     * Built in onCreate, registered for headset plug broadcasts in onResume and unregistered in
     * onPause.
     */
    public app.adapter.DispatchReceiver headsetReceiver;

    /**
     * Static, so one instance is shared by every screen that extends this class.
     */
    public static final BarcodeSymbology stateHolder = new BarcodeSymbology();
    /**
     * Set to this in onCreate. restartApplication uses it as the context of the splash screen
     * intent.
     */
    public ReaderBaseActivity currentActivity;
    /**
     * Each dialog method loads this again from the tag fragmentmanager before use rather than
     * reusing an earlier lookup.
     */
    public DialogQueueFragment fragmentHost;

    /**
     * cardReader and readerController both get the same SwiperController from SwiperHolder in
     * onCreate. cardReader serves the listener and stop calls, and readerController serves
     * cancelReading.
     */
    public SwiperController cardReader;
    /**
     * True only when requestPermissions finds nothing missing or onRequestPermissionsResult sees
     * every requested permission granted.
     */
    public boolean permissionsGranted = false;


    public PositionListener helper;

    public SwiperController readerController;

    /**
     * Checks the two permissions the reader needs and asks only for the missing ones. A missing
     * permission with no rationale to show (never asked, or refused for good) also adds a phrase
     * to the explanation text. If any phrase was collected, an HTML confirm dialog comes first;
     * otherwise the system request with code 124 goes out directly.
     */
    public final void requestPermissions() {
        List<String> permissionNames = new ArrayList<>();
        ArrayList<String> permissionNeeded = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(ReaderBaseActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionNeeded.add(Manifest.permission.RECORD_AUDIO);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(ReaderBaseActivity.this, Manifest.permission.RECORD_AUDIO)) {
                permissionNames.add("record audio");
            }
        }
        if (ContextCompat.checkSelfPermission(ReaderBaseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(ReaderBaseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionNames.add("and store/retrieve information to enable credit card readers?");
            }
        }

        // Nothing missing: mark granted and show no dialog.
        if (permissionNeeded.isEmpty()) {
            permissionsGranted = true;
        } else {
            permissionsGranted = false;
            if (permissionNames.isEmpty()) {
                ActivityCompat.requestPermissions(ReaderBaseActivity.this, permissionNeeded.toArray(new String[permissionNeeded.size()]), 124);
            } else {
                // Example: if both permissions are missing and neither has a rationale, the text
                // is the lead-in plus "record audio", then the ", " separator and the location
                // phrase. The <b> tags show as bold because showConfirmDialog parses the message
                // as HTML. Empty phrases are skipped.
                String permissionNamesCombined = "Allow <b>Acme Payments</b> to " + permissionNames.get(0);
                for (int i = 1; i < permissionNames.size(); i++) {
                    if (!permissionNames.get(i).isEmpty()) {
                        permissionNamesCombined = EmvUtils.newStringBuilder(permissionNamesCombined, ", ").append(permissionNames.get(i)).toString();
                    }
                }
                // The retry listener gets the full list of missing permissions, not just those
                // named in the text.
                showConfirmDialog("Permissions Request", permissionNamesCombined,
                        new PermissionRequestListener(ReaderBaseActivity.this, permissionNeeded),
                        new PermissionDialogListener(ReaderBaseActivity.this, 0),
                        "Allow", "Deny");
            }
        }
    }

    /**
     * Closes the fragment shown under the tag dialog when the queue host exists and is running. If
     * the host is missing or paused, a kind 4 PendingDialog is added to pendingActions instead, so
     * the close is recorded rather than dropped. pendingActions must already exist, and only
     * onCreate creates it.
     */
    public void dismissDialog() {
        androidx.fragment.app.J_2 fragmentManager = u.b();
        this.fragmentHost = (DialogQueueFragment) fragmentManager.C("fragmentmanager");

        if (this.fragmentHost != null) {
            if (!this.fragmentHost.paused) {
                androidx.fragment.app.n_2 dialogFragment = (androidx.fragment.app.n_2) this.fragmentHost.w().u.b().C("dialog");
                if (dialogFragment != null) {
                    dialogFragment.s0(false, false);
                }

            } else {
                // pendingActions is static, so this entry is shared by every screen of this class,
                // not held by this activity.
                PendingDialog pendingDialog = new PendingDialog();
                pendingDialog.kind = 4;

                DialogQueueFragment.pendingActions.add(pendingDialog);
            }
        } else {
            PendingDialog pendingDialog = new PendingDialog();
            pendingDialog.kind = 4;

            DialogQueueFragment.pendingActions.add(pendingDialog);
        }
    }




    /**
     * Closes the swiper prompt or swiper error shown under the tag swiper. First it removes queued
     * entries of kinds 5, 6 and 7, so no earlier swiper entry is left waiting. A new kind 7 entry
     * is added only when the host cannot act now.
     */
    public final void dismissSwiperDialog() {
        // onCreate creates pendingActions only when the host fragment is new, so here a null list
        // ends the call before anything is purged or queued.
        if (DialogQueueFragment.pendingActions == null) {
            return;
        }
        // drop queued swiper dialogs and swiper dismissals
        for (Iterator<PendingDialog> iter = DialogQueueFragment.pendingActions.iterator(); iter.hasNext(); ) {
            PendingDialog element = iter.next();
            switch (element.kind) {
                case 7:
                case 6:
                case 5:
                    iter.remove();
            }
        }

        androidx.fragment.app.J_2 fragmentManager = u.b();
        this.fragmentHost = (DialogQueueFragment) fragmentManager.C("fragmentmanager");
        if (this.fragmentHost != null) {
            if (!this.fragmentHost.paused) {
                androidx.fragment.app.n_2 dialogFragment = (androidx.fragment.app.n_2) this.fragmentHost.w().u.b().C("swiper");
                if (dialogFragment != null) {
                    // The removal runs as a transaction through the host's manager, and then the
                    // fragment itself is closed.
                    try
                    {
                        androidx.fragment.app.J_2 fragmentManager2 = this.fragmentHost.w().u.b();
                        androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager2);
                        fragmentTransaction.j(dialogFragment);
                        fragmentTransaction.e(false);
                        dialogFragment.s0(true, false);
                        dialogFragment.s0(false, false);
                    }
                    catch (Exception e) {
                        // ignore failures while removing the dialog
                    }
                }

            } else {

                PendingDialog pendingDialog = new PendingDialog();
                pendingDialog.kind = 7;

                DialogQueueFragment.pendingActions.add(pendingDialog);
            }
        } else {
            PendingDialog pendingDialog = new PendingDialog();
            pendingDialog.kind = 7;

            DialogQueueFragment.pendingActions.add(pendingDialog);
        }
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    public final void hideKeyboard()
    {
        if (getCurrentFocus() != null)
        {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Acts only when the session's EMV connection type is AUDIO. It marks the reader connected and
     * uses the session's selected reader when config is null. When that reader's name equals the
     * literal checked below, it switches the shared swiper type and cancels any read in progress.
     * readerController is set in onCreate, so this must run after it.
     */
    public final void setupAudioReader(ReaderConfig config)
    {
        if (SessionState.getInstance().getEmvConfig() == net.gartelix.aim.emv.ConnectionType.AUDIO)
        {
            SessionState.getInstance().readerConnected = true;
            if (config == null)
            {
                config = SessionState.getInstance().getSelectedReader();

            }
            if (config != null && config.getReaderName().equals("ID-Tech"))
            {
                SwiperHolder.getInstance().swiperController.swiperType = SwiperType.ID_TECH;
                readerController.cancelReading();
            }
        }
    }



    /**
     * Maps a request code and result code to swiper changes and dialog cleanup. Code 106 restarts
     * the app on result -3 and then closes both dialogs. Code 104 picks a swiper type for result 0
     * or 1. Code 1111 switches the type on result -1. Any other request code only closes both
     * dialogs.
     */
    public void handleReaderResult(int requestCode, int resultCode)
    {
        switch (requestCode)
        {

            case 106:
            {
                // Result -3 finishes this screen and goes to the splash screen; the two dismiss
                // calls below still run afterwards.
                if (resultCode == -3) {
                    finish();
                    restartApplication();
                }

                dismissDialog();
                dismissSwiperDialog();
                break;
            }

            case 104:
            {

                // Any result other than 0 or 1 leaves the swiper unchanged.
                if (resultCode == 0) {

                    SwiperHolder.getInstance().swiperController.swiperType = SwiperType.ID_TECH;
                    readerController.cancelReading();
                } else if (resultCode == 1) {
                    // Here reading is cancelled before the type changes, the reverse of the result
                    // 0 branch.
                    readerController.cancelReading();
                    SwiperHolder.getInstance().swiperController.swiperType = SwiperType.MAGTEK;

                    // start the MagTek audio reader
                    MagTekSwiper magTekSwiper = SwiperHolder.getInstance().swiperController.magTekSwiper;
                    // Stores the audio manager on the swiper and records the current music stream
                    // volume. The volume field is set back to 0 once sampling has started.
                    magTekSwiper.volume = (magTekSwiper.audioManager = (AudioManager) AnetApplication.appContext.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
                    // The sampler posts to a handler whose callback is bound to this swiper. The
                    // listener hears of the connection before sampling starts, and the response
                    // buffer is emptied last.
                    Handler handler = new Handler(new MagTekHandlerCallback(magTekSwiper));
                    new MagTekTask(magTekSwiper, 1);
                    new MagTekTask(magTekSwiper, 0);
                    magTekSwiper.handler = new Handler();
                    magTekSwiper.audioSampler = new AudioSampler(handler);
                    SwiperCallback listener = magTekSwiper.listener;
                    if (listener != null) {
                        listener.onConnected();
                    }
                    magTekSwiper.audioSampler.start();
                    magTekSwiper.volume = 0;
                    magTekSwiper.responseBuffer = "";
                }
                break;

            }

            case 1111:
            {
                // -1 is Activity.RESULT_OK; any other result leaves the swiper as it is.
                if (resultCode == -1)
                {
                    readerController.cancelReading();
                    SwiperHolder.getInstance().swiperController.swiperType = SwiperType.MAGTEK;
                }
                break;
            }

            default:
            {
                dismissDialog();
                dismissSwiperDialog();
            }
        }


    }

    /**
     * Swipes reach only screens that implement cardui.CardDataListener. The account type is passed
     * as its enum name or null, and the last two arguments are always null.
     */
    @Override
    public void onCardSwiped(String cardData, String maskedData, AccountType accountType, String extraData) {
        // A screen that takes cards gets the swiped card's track 1, or else its track 2.
        if (this instanceof cardui.CardDataListener) {
            ((cardui.CardDataListener) this).onCardDataReceived(cardData != null ? cardData : maskedData,
                    accountType == null ? null : accountType.name(), null, null);
        }
    }


    /**
     * Clears the cached transaction and batch lists and the session's print, tip, recent and email
     * items, and drops the current order and busy flag. It then starts the splash screen with
     * CLEAR_TOP and the RESTART_APPLICATION extra. It does not finish this screen;
     * handleReaderResult calls finish first.
     */
    public final void restartApplication()
    {
        DataCache.getInstance().unSettledTransactionList = null;
        DataCache.getInstance().settledTransactionList = null;
        DataCache.getInstance().batchStatisticsList = null;
        DataCache.getInstance().batchList = null;
        SessionState sessionState = SessionState.getInstance();
        sessionState.printItems.clear();
        sessionState.tipItems.clear();
        sessionState.recentItems.clear();
        sessionState.emailItems.clear();
        SessionState.getInstance().currentOrder = null;
        SessionState.getInstance().busy = false;
        Intent goToSplashScreen = new Intent(currentActivity, SplashScreen.class);
        goToSplashScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        goToSplashScreen.putExtra("RESTART_APPLICATION", true);
        startActivity(goToSplashScreen);

    }

    /**
     * Small and normal screen layouts are locked to portrait; larger ones follow the sensor.
     * Example: a layout that masks to SCREENLAYOUT_SIZE_LARGE takes the sensor branch.
     */
    public void applyOrientation()
    {
        boolean isNormal = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
        boolean isSmall = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;

        if (isNormal || isSmall)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public final Toolbar initToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            I(toolbar);
        }

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        Typeface normalFont = Typeface.createFromAsset(AnetApplication.appContext.getAssets(), "ScalaSansComp-Bold.ttf");
        toolbarTitle.setTypeface(normalFont);
        if (AppController.environment == Environment2.SANDBOX) {
            toolbarTitle.setText("SANDBOX " + F().H());
        } else {
            toolbarTitle.setText(F().H());
        }
        F().p0();

        return toolbar;
    }

    /**
     * Same setup as initToolbar. Outside the sandbox environment the given title is shown; inside
     * it, the text from F().H() with the SANDBOX prefix is shown.
     */
    public final void initToolbarWithTitle(String title)
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            I(toolbar);
        }

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        Typeface normalFont = Typeface.createFromAsset(AnetApplication.appContext.getAssets(), "ScalaSansComp-Bold.ttf");
        toolbarTitle.setTypeface(normalFont);
        if (AppController.environment == Environment2.SANDBOX) {
            toolbarTitle.setText("SANDBOX " + F().H());
        } else {
            toolbarTitle.setText(title);
        }
        F().p0();
    }

    /**
     * The single button is labelled with the ok_text string.
     */
    public final void showAlert(int id, String message)
    {
        showAlertWithTitle(id, message, getResources().getString(R.string.ok_text));
    }

    /**
     * The third argument becomes the button label, not the header. The header is the fixed app
     * name with the info icon.
     */
    public final void showAlertWithTitle(int id, String message, String title)
    {
        showAlertDialog(id, message, title, "Acme Payments", R.drawable.ic_info);
    }

    /**
     * When the host is running, shows a MessageDialogFragment under the tag dialog. Otherwise it
     * queues a kind 0 PendingDialog with the same id, message, button text, header and icon.
     */
    public final void showAlertDialog(int id, String message, String buttonTitle, String headerTitle, int icon)
    {
        androidx.fragment.app.J_2 fragmentManager = u.b();
        this.fragmentHost = (DialogQueueFragment) fragmentManager.C("fragmentmanager");

        if (this.fragmentHost != null) {
            if (!this.fragmentHost.paused)
            {
                androidx.fragment.app.n_2 frag = MessageDialogFragment.newInstance(id, headerTitle, message, null, null, buttonTitle, icon);
                frag.u0(false);
                androidx.fragment.app.J_2 fm = this.fragmentHost.w().u.b();
                frag.v0(fm, "dialog");
            } else {
                PendingDialog pendingDialog = new PendingDialog();
                pendingDialog.code = id;
                pendingDialog.message = message;
                pendingDialog.positiveText = buttonTitle;
                pendingDialog.title = headerTitle;
                pendingDialog.icon = icon;
                pendingDialog.kind = 0;

                DialogQueueFragment.pendingActions.add(pendingDialog);
            }
        } else {
            PendingDialog pendingDialog = new PendingDialog();
            pendingDialog.code = id;
            pendingDialog.message = message;
            pendingDialog.positiveText = buttonTitle;
            pendingDialog.title = headerTitle;
            pendingDialog.icon = icon;
            pendingDialog.kind = 0;

            DialogQueueFragment.pendingActions.add(pendingDialog);
        }
    }

    /**
     * Shows a ProgressDialogFragment under the tag dialog, with the id and message in its
     * arguments. It skips the queue host and is not shown while the activity is finishing.
     */
    public final void showMessageDialog(int id, String message)
    {
        ProgressDialogFragment progressFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("messageString", message);
        progressFragment.l0 (args);
        progressFragment.u0(false);
        if (!isFinishing()) {
            progressFragment.v0(u.b(), "dialog");
        }

    }

    /**
     * Same progress fragment, with id 101, under the tag swiper, which dismissSwiperDialog closes.
     * Unlike showMessageDialog, it has no isFinishing check.
     */
    public final void showSwiperPrompt(String message)
    {
        ProgressDialogFragment progressFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("id", 101);
        args.putString("messageString", message);
        progressFragment.l0 (args);
        progressFragment.u0(false);
        progressFragment.v0(u.b(), "swiper");

    }

    /**
     * A plain AlertDialog that back or an outside touch cannot cancel, so the user must pick a
     * button. Its message is parsed as HTML. It is not a tagged fragment, so dismissDialog and
     * dismissSwiperDialog do not close it.
     */
    public final void showConfirmDialog(String title, String message, DialogInterface.OnClickListener okListener,
                                     PermissionDialogListener cancelListener, String okButton, String cancelButton)
    {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(okButton, okListener)
                .setNegativeButton(cancelButton, cancelListener)
                .setCancelable(false)
                .create()
                .show();
    }
    /**
     * Shows LicenseDialogFragment with id 99 and a raw license resource under the tag dialog,
     * without checking the queue host.
     */
    public final void showWebViewDialog()
    {
        LicenseDialogFragment frag = new LicenseDialogFragment();
        Bundle args = new Bundle();
        args.putInt("WEBVIEW_RESOURCE_ID", R.raw.datawedgelicense);
        args.putInt("id", 99);
        frag.l0 (args);
        frag.u0(false);
        frag.v0(u.b(), "dialog" );

    }

    /**
     * Like showAlertDialog, but with an empty header and no icon. headerTitle and
     * actionButtonTitle go in the argument places where showConfirmationDialog passes its two
     * button texts. The queued kind 0 entry stores them in headerTitle and actionButtonTitle
     * rather than in positiveText.
     */
    public final void showActionDialog(String message, int id, String headerTitle, String actionButtonTitle)
    {
        androidx.fragment.app.J_2 fragmentManager = u.b();
        this.fragmentHost = (DialogQueueFragment) fragmentManager.C("fragmentmanager");

        if (this.fragmentHost != null) {
            if (!this.fragmentHost.paused)
            {
                androidx.fragment.app.n_2 frag = MessageDialogFragment.newInstance(id, "", message, headerTitle, actionButtonTitle, null, 0);
                frag.u0(false);
                androidx.fragment.app.J_2 fm = this.fragmentHost.w().u.b();
                frag.v0(fm, "dialog");
            } else {
                PendingDialog pendingDialog = new PendingDialog();
                pendingDialog.code = id;
                pendingDialog.message = message;
                pendingDialog.headerTitle = headerTitle;
                pendingDialog.actionButtonTitle = actionButtonTitle;
                pendingDialog.title = "";
                pendingDialog.icon = 0;
                pendingDialog.kind = 0;

                DialogQueueFragment.pendingActions.add(pendingDialog);
            }
        } else {
            PendingDialog pendingDialog = new PendingDialog();
            pendingDialog.code = id;
            pendingDialog.message = message;
            pendingDialog.headerTitle = headerTitle;
            pendingDialog.actionButtonTitle = actionButtonTitle;
            pendingDialog.title = "";
            pendingDialog.icon = 0;
            pendingDialog.kind = 0;

            DialogQueueFragment.pendingActions.add(pendingDialog);

        }
    }

    /**
     * A reader timeout brings the swipe prompt back under the tag swiper.
     */
    @Override
    public void onTimeout()
    {
        showSwiperPrompt(getResources().getString(R.string.swipe_prompt));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is set after the back navigation starts.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

    }

    /**
     * active is set before requestPermissions so onResume does not ask again at once. The shared
     * controller's listener becomes this screen. The queue host and a new pendingActions list are
     * created only when no host fragment exists yet, so a recreated screen keeps the current
     * queue.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The sandbox environment gets its own theme and status bar colour.
        if (AppController.environment == Environment2.SANDBOX) {
            setTheme(R.style.ANetTheme_Sandbox);
            getWindow().setStatusBarColor(getResources().getColor(R.color.purple_700));
        }
        active=true;

        requestPermissions();


        readerController = SwiperHolder.getInstance().swiperController;
        currentActivity = ReaderBaseActivity.this;
        cardReader = SwiperHolder.getInstance().swiperController;
        cardReader.setListener(ReaderBaseActivity.this);

        // The action bar calls run only when F() returns non-null.
        if (F() != null)
        {
            F().f0(getResources().getDrawable(R.drawable.back_button));
            F().n0();
            F().i0();
            F().l0();
            F().h0(true);
            F().j0();
        }

        androidx.fragment.app.J_2 fragmentManager = u.b();

        this.fragmentHost = (DialogQueueFragment) fragmentManager.C("fragmentmanager");

        if (this.fragmentHost == null)
        {
            this.fragmentHost = new DialogQueueFragment();
            androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
            fragmentTransaction.f(0, this.fragmentHost, "fragmentmanager", 1);
            fragmentTransaction.e(false);
            DialogQueueFragment.pendingActions = new Vector<>();
        }

        applyOrientation();

        // Created here but registered only in onResume.
        headsetReceiver = new app.adapter.DispatchReceiver(ReaderBaseActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item without calling super, so every menu selection counts as
        // handled here.
        return true;

    }

    @Override
    public void onPause()
    {
        // unregister the broadcast receiver

        unregisterReceiver(headsetReceiver);
        // Must stay paired with registerReceiver in onResume; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        super.onPause();
    }

    /**
     * Handles only code 124, which requestPermissions sends. Each requested permission starts as
     * denied and is overwritten by its result. If all are granted, the flag is set, an
     * ALL_PERMISSIONS_GRANTED_BROADCAST intent goes to a0.b_2, and every screen but the splash
     * screen restarts. Otherwise the first denied permission without a rationale, found in HashMap
     * order, shows the Settings or Close App dialog and stops. If every denied permission still
     * has a rationale, a Retry dialog asks again for all of them.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                                 @NonNull int[] grantResults) {
        switch (requestCode) {
            case 124:
                // An empty result, as from an interrupted request, changes nothing.
                if (grantResults.length > 0 && permissions.length > 0) {
                    Map<String, Integer> perms = new HashMap<String, Integer>();

                    for (String permission : permissions) {
                        perms.put(permission, PackageManager.PERMISSION_DENIED);
                    }

                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    boolean allGranted = true;
                    for (Map.Entry<String, Integer> entry : perms.entrySet()) {
                        if (entry.getValue() != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            break;
                        }
                    }

                    if (allGranted) {
                        permissionsGranted = true;
                        Intent localIntent = new Intent();
                        localIntent.setAction("ALL_PERMISSIONS_GRANTED_BROADCAST");
                        a0.b_2.a(this).c(localIntent);
                        if (!(this instanceof SplashScreen)) {
                            restartApplication();
                        }
                        return;
                    }

                    permissionsGranted = false;

                    // Example: audio granted and location denied with a rationale leaves only
                    // location in this list, so Retry asks for it alone.
                    ArrayList<String> permissionsListToRequest = new ArrayList<>();
                    Set<Map.Entry<String, Integer>> entrySet = perms.entrySet();
                    for (Map.Entry<String, Integer> entry : entrySet) {
                        if (entry.getValue() == PackageManager.PERMISSION_DENIED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(ReaderBaseActivity.this, entry.getKey()))
                            {
                                showConfirmDialog(
                                        "Permissions Denied",
                                        "Without these permissions, Acme Payments is unable to perform as expected."
                                                + " The application will close now. Please go to Settings > Permissions and"
                                                + " grant all permissions.",
                                        new PermissionDialogListener(ReaderBaseActivity.this, 1),
                                        new PermissionDialogListener(ReaderBaseActivity.this, 2),
                                        "Settings",
                                        "Close App");
                                return;
                            }
                            permissionsListToRequest.add(entry.getKey());
                        }
                    }
                    showConfirmDialog(
                            "Permissions Denied",
                            "Without these permissions, Acme Payments is unable to perform as expected. Would you like to retry and grant permissions?",
                            new PermissionRequestListener(ReaderBaseActivity.this, permissionsListToRequest),
                            new PermissionDialogListener(ReaderBaseActivity.this, 0),
                            "Retry",
                            "Deny");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * True from onCreate until onStop. onResume calls requestPermissions again only when it is
     * false, so coming back from the background re-checks permissions, for example after the user
     * changed them in Settings.
     */
    public boolean active = false;

    @Override
    public void onResume()
    {
        super.onResume();

        if (!active)
        {
            active = true;
            requestPermissions();
        }

        // The swiper prompt is closed on resume unless cardReader holds a non-null swiper in the
        // field checked here whose pending flag is set. This screen then takes back the listener
        // from whichever screen set it last.
        if (cardReader != null) {
            if (cardReader.idTechSwiper == null) {
                dismissSwiperDialog();
            } else if (!cardReader.idTechSwiper.pending) {
                dismissSwiperDialog();
            }
            cardReader.setListener(ReaderBaseActivity.this);

        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // Paired with unregisterReceiver in onPause.
        registerReceiver(headsetReceiver, intentFilter);

    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;

    }

    /**
     * Closes both dialogs, then shows the error under the tag swiper with id 102 so
     * dismissSwiperDialog can close it too. Any queued kind 5 error is removed before this one is
     * shown or queued. Example: with the host paused, the list gains kind 7, then kind 4, then
     * this kind 5 entry.
     */
    @Override
    public void onError(String errorString)
    {
        dismissSwiperDialog();
        dismissDialog();
        String buttonTitle = getResources().getString(R.string.ok_text);
        String headerTitle = getResources().getString(R.string.error);

        this.fragmentHost = (DialogQueueFragment) u.b().C("fragmentmanager");

        if (this.fragmentHost != null) {
            for (Iterator<PendingDialog> iter = DialogQueueFragment.pendingActions.iterator(); iter.hasNext(); ) {
                PendingDialog element = iter.next();
                if (element.kind == 5) {
                    iter.remove();
                }
            }
            if (!this.fragmentHost.paused)
            {
                androidx.fragment.app.n_2 frag = MessageDialogFragment.newInstance(102, headerTitle, errorString, null, null, buttonTitle, R.drawable.ic_info);
                frag.u0(false);
                androidx.fragment.app.J_2 fm = this.fragmentHost.w().u.b();
                frag.v0(fm, "swiper");
            } else {
                PendingDialog pendingDialog = new PendingDialog();
                pendingDialog.code = 102;
                pendingDialog.message = errorString;
                pendingDialog.positiveText = buttonTitle;
                pendingDialog.title = headerTitle;
                pendingDialog.icon = R.drawable.ic_info;
                pendingDialog.kind = 5;

                DialogQueueFragment.pendingActions.add(pendingDialog);
            }
        } else {
            PendingDialog pendingDialog = new PendingDialog();
            pendingDialog.code = 102;
            pendingDialog.message = errorString;
            pendingDialog.positiveText = buttonTitle;
            pendingDialog.title = headerTitle;
            pendingDialog.icon = R.drawable.ic_info;
            pendingDialog.kind = 5;

            DialogQueueFragment.pendingActions.add(pendingDialog);
        }
    }

    /** Main-thread handler that background results post their screen updates to. */
    public static final Handler uiHandler = new Handler(android.os.Looper.getMainLooper());
    /** Main-thread handler for screen state changes (finish, close, messages). */
    public static final Handler stateChangeHandler = new Handler(android.os.Looper.getMainLooper());

    /** Helper over this screen's action bar for the home button setup. */
    public final actionbar.ActionBarHelper getActionBarHelper()
    {
        return new actionbar.ActionBarHelper(getActionBar());
    }

    /**
     * Returns the same helper as getActionBarHelper; each call wraps getActionBar() anew.
     */
    public final actionbar.ActionBarHelper fragmentHost()
    {
        return getActionBarHelper();
    }

    /** Sets up the screen's toolbar as its action bar. */
    public final void setupViews()
    {
        initToolbar();
    }

    /** Closes the progress dialog shown under the tag "dialog". */
    public final void hideProgress()
    {
        dismissDialog();
    }

    /** Drops the keyboard and any open dialog before the screen finishes. */
    public final void beforeFinish()
    {
        hideKeyboard();
        dismissDialog();
    }

    /**
     * Shorthand for showAlert.
     */
    public final void showNotice(int id, String message)
    {
        showAlert(id, message);
    }

    /**
     * Despite the name, this shows a message fragment through showAlertWithTitle, not the progress
     * fragment of the two-argument overload. buttonTitle becomes the button label.
     */
    public final void showMessageDialog(int id, String message, String buttonTitle)
    {
        showAlertWithTitle(id, message, buttonTitle);
    }

    /**
     * Same result as the three-argument showMessageDialog.
     */
    public final void showAlertDialog(int id, String message, String buttonTitle)
    {
        showAlertWithTitle(id, message, buttonTitle);
    }

    /**
     * Forwards unchanged to the five-argument showAlertDialog, so it shows a single-button
     * message.
     */
    public final void showChoiceDialog(int id, String message, String buttonTitle, String headerTitle, int icon)
    {
        showAlertDialog(id, message, buttonTitle, headerTitle, icon);
    }

    /**
     * Message comes first and id second; this overload leads to the two-button
     * showConfirmationDialog.
     */
    public final void showChoiceDialog(String message, int id, String positiveText, String negativeText)
    {
        showConfirmationDialog(message, id, positiveText, negativeText);
    }

    /**
     * A message with two buttons; the dialog reports the button to the screen under id. Queued as
     * a kind 3 entry while the queue host is paused or missing.
     */
    public final void showConfirmationDialog(String message, int id, String positiveText, String negativeText)
    {
        // A null host and a paused host share the queueing branch here; the header is the fixed
        // app name.
        this.fragmentHost = (DialogQueueFragment) u.b().C("fragmentmanager");
        if (this.fragmentHost != null && !this.fragmentHost.paused) {
            androidx.fragment.app.n_2 frag = MessageDialogFragment.newInstance(id, "Acme Payments", message, positiveText, negativeText, null, 0);
            frag.u0(false);
            frag.v0(this.fragmentHost.w().u.b(), "dialog");
        } else {
            PendingDialog pendingDialog = new PendingDialog();
            pendingDialog.code = id;
            pendingDialog.message = message;
            pendingDialog.positiveText = positiveText;
            pendingDialog.negativeText = negativeText;
            pendingDialog.kind = 3;
            DialogQueueFragment.pendingActions.add(pendingDialog);
        }
    }

    /** Without an initialized session the app starts over from the splash screen. */
    public final void handleAppNotInitialized()
    {
        restartApplication();
    }

    /** Opens the system settings page of this app. */
    public final void showAppInfo()
    {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(android.net.Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /** Hook for the result of a message dialog; the base closes it. */
    public void onAlertResult(int requestCode, int resultCode)
    {
        dismissDialog();
    }

    /** Hook for a reader that finished connecting. */
    public void onReaderConnected()
    {
        SessionState.getInstance().readerConnected = true;
    }

    /** Hook for a reader that went away. */
    public void onDeviceDisconnected()
    {
        SessionState.getInstance().readerConnected = false;
    }

    /** Hook for a reader error; the base drops the swiper prompt. */
    public void onDeviceError()
    {
        dismissSwiperDialog();
    }

    /**
     * Overridable; the base only calls dismissDialog.
     */
    public void closeDialog()
    {
        dismissDialog();
    }

    /**
     * The screen's action bar for the setup calls of the screens (logo, home button, up icon).
     */
    public final app.allreceipts.login.ActionBarWrapper getActionBarWrapper()
    {
        // Wraps F().bar, or null when F() returns null; each call builds a new wrapper.
        return new app.allreceipts.login.ActionBarWrapper(F() != null ? F().bar : null);
    }

    /**
     * Hook for screens that react to the reader going away; the base drops any swiper prompt.
     */
    public void onCardReaderDisconnected()
    {
        dismissSwiperDialog();
    }

    /**
     * Connection events matter only for the audio connection type. A reader plugged in again gets
     * the saved reader's swiper back (setupAudioReader), which its disconnect reset to UNKNOWN.
     */
    @Override
    public void onConnected() {
        // Connect events for any other connection type are ignored.
        if (SessionState.getInstance().getEmvConfig() == net.gartelix.aim.emv.ConnectionType.AUDIO)
        {
            setupAudioReader(null);
            // Any swipe prompt is closed before the connected toast.
            dismissSwiperDialog();
            Toast.makeText(this, getResources().getString(R.string.str_swiper_connected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDisconnected() {
        // The swiper dialog is closed for every connection type. The rest runs only for AUDIO: the
        // connected flag is cleared, a toast is shown, the reader is stopped and
        // ACTION_READER_DISCONNECTED is sent through ApiConfig with an empty payload. Last,
        // EmvSessionSettings.b is called with this screen.
        dismissSwiperDialog();
        if (SessionState.getInstance().getEmvConfig() == net.gartelix.aim.emv.ConnectionType.AUDIO) {
            SessionState.getInstance().readerConnected = false;
            Toast.makeText(this, getResources().getString(R.string.str_swiper_disconnected), Toast.LENGTH_SHORT).show();
            cardReader.stopReader();
            ApiConfig.sendEvent(this, "ACTION_READER_DISCONNECTED", "");
            net.gartelix.aim.emv.EmvSessionSettings.b(this);
        }
    }
}
