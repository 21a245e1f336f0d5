/*
 * Runs the card-payment screen: a pager with a credit card tab and a cash tab, a side drawer, and
 * the shared card reader. onCreate builds the pager, takes the reader from SwiperHolder with this
 * activity as its listener, and adds the fragments tagged "task" and "logoutrf" only when none are
 * registered under those tags. onResume starts reading and onPause stops it. A read arrives in
 * onCardDataReceived, which fills SessionState's card details and then either opens signature
 * review or asks AppController to process the payment with CardTaskFragment's dispatcher. Both
 * nested fragments keep a static ResultDispatcher pointing at themselves and post each result as a
 * runnable to ReaderBaseActivity.stateHolder.
 */
package net.gartelix.mobilemerchantandroid;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import app.allreceipts.login.ActionBarWrapper;
import app.cart3.TabPagerAdapter;
import aim.AimResult;
import app.activity.ReaderBaseActivity;
import card.CardDetails;
import card.CardEntryMode;
import cardui.AlertListener;
import cardui.CardDataListener;
import app.cart.ui.CreditCardFragment;
import app.cart.ui.PurchaseFragment;
import cardui.ReaderCallback;
import app.cart.Cart;
import app.cart.SessionState;
import app.callbacks.AimResultListener;
import app.callbacks.AppController;
import app.callbacks.LoadListener;
import app.callbacks.ResultDispatcher;
import drawer.DrawerListener;
import app.input.CurrencyFormatter;
import app.printer.SwiperController;
import app.printer.SwiperHolder;
import app.printer.SwiperType;
import receipt.CardType;
import base.LineItemStore;
import net.gartelix.aim.emv.TransactionResult;
import app.audio2.TaskRunnable;
import helpers.TextUtils2;
import utils.DialogUtils;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;

/**
 * Activity for accepting credit card data through a reader, manual entry, or the whirl app
 */

public class CreditCardInfoActivity extends ReaderBaseActivity implements AlertListener,
        ReaderCallback, CardDataListener, app.cart.ui.CardCallback, app.cart.ui.ApplicationData,
        app.cart.ui.CardEntryMode3
{

    // Manages the lifecycle of this activity's transaction.
    public CardTaskFragment taskFragment;
    public TabLayout tabLayout;
    /**
     * Tab icons in the same order as the fragments added in onCreate: credit card first, then
     * cash.
     */
    public final int[] tabIconIds = {
            R.drawable.credit_card,
            R.drawable.cash
    };
    /**
     * Retain fragment for responding to logout requests made from card info screen.
     */
    public LogoutRetainFragment logoutFragment;
    /**
     * Shared reader controller from SwiperHolder. onResume starts reads and onPause stops them,
     * and several callbacks below restart or stop it.
     */
    public SwiperController cardReader;
    public ViewPager viewPager;
    /**
     * This class reads it but never assigns it, and it checks for null before every use, so those
     * UI updates are skipped while it is unset.
     */
    public CreditCardFragment creditCardFragment;
    // Sliding menu
    public DrawerLayout drawerLayout;
    /**
     * Called when this activity is first created.
     *
     * @param savedInstanceState Saved information about this activity.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When permissions are missing or AppController is not initialized, the application is
        // restarted and none of the setup below runs.
        if (!permissionsGranted || !AppController.getInstance().initialized) {
            restartApplication();
            finish();
            return;
        }
        setContentView(R.layout.activity_tab);
        setupViews();
        // Setting tab layout and view pager
        viewPager = findViewById(R.id.viewPager);
        // The order in which fragments are added sets the tab order: Credit Card at position 0,
        // Cash at 1.
        TabPagerAdapter adapter = new TabPagerAdapter(u.b());
        adapter.addFragment(new CreditCardFragment(),"Credit Card");
        adapter.addFragment(new PurchaseFragment(),"Cash");
        viewPager.v(adapter);
        viewPager.x(2);
        tabLayout = findViewById(R.id.tabs);
        // TaskRunnable with code 18 is posted to the tab layout, so it runs later on the UI thread
        // rather than inside onCreate.
        tabLayout.post(new TaskRunnable(18,this));
        // Setup card reader
        cardReader = SwiperHolder.getInstance().swiperController;
        cardReader.setListener(this);
        // Add retain fragment for rotation-persisted loading when first initialized
        FragmentManager fragmentManager = u.b();
        // Looking the fragment up by tag first means a recreated activity reuses the registered
        // instance, with its cardDataBuffer; a new fragment is added only when none is found.
        taskFragment = (CardTaskFragment) fragmentManager.C("task");
        if (taskFragment == null) {
            // Add task fragment to FragmentManager
            taskFragment = new CardTaskFragment();
            androidx.fragment.app.a_2 transact = new androidx.fragment.app.a_2(fragmentManager);
            transact.f(0, taskFragment, "task", 1);
            transact.e(false);
        }
        // Add retain fragment for rotation-persisted loading when first initialized
        logoutFragment = (LogoutRetainFragment) fragmentManager.C("logoutrf");
        // Same lookup-then-add pattern, under the logoutrf tag.
        if (logoutFragment == null) {
            // Add logout fragment to FragmentManager
            logoutFragment = new LogoutRetainFragment();
            androidx.fragment.app.a_2 transact = new androidx.fragment.app.a_2(fragmentManager);
            transact.f(0, logoutFragment, "logoutrf", 1);
            transact.e(false);
        }
        drawerLayout = findViewById(R.id.drawerLayout);
        NavigationView navigationView = findViewById(R.id.navigationView);
        // Setup action bar
        ActionBarWrapper supportActionBar = getActionBarWrapper();
        supportActionBar.setLogo(R.drawable.drawer_icon_cart);
        supportActionBar.setHomeButtonEnabled(true);
        drawerLayout.q(new DrawerListener(this,2));
        navigationView.o = new com.google.android.material.datepicker.ScreenCallbacks(13,this);
        // suppress sms option if tablet
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Screens larger than normal, and an undefined size, drop sendSMS; normal and small
        // screens drop sendSMSTablet, so one of the two items remains.
        if (screenSize != Configuration.SCREENLAYOUT_SIZE_NORMAL && screenSize != Configuration.SCREENLAYOUT_SIZE_SMALL) {
            navigationView.m.removeItem(R.id.sendSMS);
        } else {
            navigationView.m.removeItem(R.id.sendSMSTablet);
        }
    }

    /**
     * This function fires when swiping the reader is taking too long.
     */
    @Override
    public final void onReaderTimeout() {
        // Reuses the swiper prompt with the reader-timeout text; reading is not restarted here.
        showSwiperPrompt(getResources().getString(R.string.readerTimeout));
    }

    @Override
    public final void dismissDialog(){
        super.dismissDialog();
    }

    /**
     * Handles menu click actions
     *
     * @param item Clicked menu item.
     * @return Always true.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.p();
                break;
        }
        return true;
    }

    /**
     * When the user returns to the screen, restore the previously captured card data.
     */
    @Override
    public final void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Restores the hint and colors from taskFragment.cardDataBuffer. A blank buffer gets the
        // manageBilling color with the type-card-number hint; anything else gets the card text
        // color with the swipe hint.
        if(creditCardFragment!=null)
        {
            CreditCardFragment ccFragment=this.creditCardFragment;
            StringBuilder cardDataBuffer = taskFragment.cardDataBuffer;
            String str=cardDataBuffer.toString();
            if (DialogUtils.isBlank(str)) {
                ccFragment.cardNumberField.setTextColor(ccFragment.w().getResources().getColor(R.color.manageBilling));
                ccFragment.cardHintText.setVisibility(View.VISIBLE);
                ccFragment.cardHintText.setTextColor(ccFragment.w().getResources().getColor(R.color.manageBilling));
                ccFragment.cardHintText.setText(ccFragment.w().getResources().getString(R.string.typeCardNumber));
            } else {
                ccFragment.cardNumberField.setTextColor(ccFragment.w().getResources().getColor(R.color
                        .creditCardTextColor));

                if (str == null || !(!str.isEmpty())) {
                    // do nothing
                } else {
                    ccFragment.cardHintText.setVisibility(View.VISIBLE);
                    ccFragment.cardHintText.setTextColor(ccFragment.w().getResources().getColor(R.color.creditCardTextColor));
                    ccFragment.cardHintText.setText(ccFragment.w().getResources().getString(R.string.swipeHint));
                }
            }
            ccFragment.chargeButton.setText("CHARGE " + CurrencyFormatter.formatCurrency(SessionState.getInstance()
                    .getSubtotal()));
        }// getSubtotal needs to update each time a return path is navigated to
        // Reading starts on every resume, whether or not the fragment is set, and stops again in
        // onPause.
        cardReader.startCardRead();
    }

    @Override
    public final void onPause() {
        super.onPause();
        cardReader.stopCardRead();
    }


    @Override
    public final void onError(String message) {
        // Reading is restarted before the message is examined.
        cardReader.stopCardRead();
        cardReader.startCardRead();
        cardReader.startCardRead();
        // The no-SD-card text produces an alert only when the reader is not active, and that alert
        // shows a fixed cannot-connect text instead; with an active reader the text is ignored.
        // Any other message is shown as it is. Both alerts use request code 102.
        if (message.equals(AnetApplication.appContext.getResources().getString(R.string
                .noSDCardMounted)) && !cardReader.isActive()) {
            String cannotConnectReaderInstead = "Cannot connect card reader";
            super.dismissDialog();
            showAlert(102, cannotConnectReaderInstead);
        } else if (message.equals(AnetApplication.appContext.getResources().getString(R.string.noSDCardMounted))) {
            // do nothing
        } else {
            super.dismissDialog();
            showAlert(102, message);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Runs for every result, including signature review started with request code 0: the
        // session's card info, the open dialog, the four card fields and the buffered card data
        // are all cleared.
        super.onActivityResult(requestCode, resultCode, resultIntent);
        SessionState.getInstance().resetCardInfo();
        super.dismissDialog();
        if (creditCardFragment != null) {
            creditCardFragment.cardNumberField.setText("");
            creditCardFragment.expirationField.setText("");
            creditCardFragment.codeField.setText("");
            creditCardFragment.nameField.setText("");
        }
        // Reset previous card data
        taskFragment.cardDataBuffer = new StringBuilder();
    }

    /**
     * The dialogs report their buttons here; this screen's own dialogs (cancel the sale 1, session
     * expired 9, 103) are answered by onAlertResult.
     */
    @Override
    public final void handleReaderResult(int requestCode, int resultCode) {
        // All other codes go to ReaderBaseActivity.
        if (requestCode == 1 || requestCode == 9 || requestCode == 103) {
            onAlertResult(requestCode, resultCode);
        } else {
            super.handleReaderResult(requestCode, resultCode);
        }
    }

    /**
     * Called when an alert dialog is dismissed.
     *
     * @param requestCode Request code that defined the original alert.
     * @param resultCode  Result code returned by the alert's button.
     */
    @Override
    public final void onAlertResult(int requestCode, int resultCode) {
        // Result codes -1 and -3 equal Android's DialogInterface BUTTON_POSITIVE and
        // BUTTON_NEUTRAL. Code 1 with positive clears the cart without logging out and returns to
        // MainActivity, 9 with positive logs out, and 103 with neutral stops reading. Codes 1, 9
        // and 103 are not passed to the base class.
        switch (requestCode) {
            case 1:
                super.dismissDialog();
                if (resultCode == -1) {
                    // Clear cart -> go to registration screen
                    AppController appController = AppController.getInstance();
                    boolean isLogout = false;
                    appController.clearCart(this, isLogout);

                    if (creditCardFragment != null) {
                        creditCardFragment.cardNumberField.setText("");
                        creditCardFragment.expirationField.setText("");
                        creditCardFragment.codeField.setText("");
                        creditCardFragment.nameField.setText("");
                    }

                    Intent segue = new Intent(currentActivity,
                            MainActivity.class);
                    // CLEAR_TOP closes the activities above an existing MainActivity, this one
                    // included, instead of stacking another instance.
                    segue.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(segue);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
                break;

            // handle logout from alert
            case 9:
                super.dismissDialog();
                if (resultCode == -1) {
                    // Notify logout request in progress
                    SessionState.getInstance().busy = true;
                    // Make logout request
                    AppController appController = AppController.getInstance();
                    ReaderBaseActivity activity = currentActivity;
                    // The static dispatcher created by LogoutRetainFragment receives the logout
                    // result.
                    ResultDispatcher logoutDispatcher = LogoutRetainFragment.logoutListenerHolder;
                    appController.logout(activity, logoutDispatcher);
                }
                break;
            case 103:
                super.dismissDialog();
                if (resultCode == -3) {
                    cardReader.stopCardRead();
                }
                break;
            default:
                // On the default path, 106 with neutral closes and restarts the app, and 106 or
                // 987 with positive logs out, restarting when logout returns false. Every default
                // code then restarts reading and reaches the base class.
                if (requestCode == 106) {
                    super.dismissDialog();
                    if (resultCode == -3) {
                        finish();
                        restartApplication();
                    }
                }
                if ((requestCode == 106 || requestCode == 987) && resultCode == -1) {
                    super.dismissDialog();
                    // Make logout request; restart when it could not be made
                    AppController appController = AppController.getInstance();
                    ReaderBaseActivity activity = currentActivity;
                    ResultDispatcher logoutDispatcher = LogoutRetainFragment.logoutListenerHolder;
                    if (!appController.logout(activity, logoutDispatcher)) {
                        restartApplication();
                        finish();
                    }
                }
                cardReader.startCardRead();
                super.onAlertResult(requestCode, resultCode);
                break;
        }
    }

    /**
     * Fills the session's card details from a reader read. It then either opens signature review
     * or checks the reader, the total and the payment call, and reading is stopped in every
     * branch.
     */
    @Override
    public final void onCardDataReceived(String number, String type, TransactionResult track, String cc_exp) {
        // Wipe prior card data buffer
        SessionState.getInstance().resetCardInfo();
        SessionState instance = SessionState.getInstance();

        CardDetails cardDetails = instance.cardDetails;
        cardDetails.entryMode = CardEntryMode.CARD_PRESENT_ENCRYPTED;

        LineItemStore swipeData = cardDetails.receiptData;
        swipeData.transaction = track;
        swipeData.cardNumber = number;
        swipeData.expiry = cc_exp;

        CardType.getEnum(type);

        // The masked number is built from the controller's own card number, not from the number
        // parameter.
        String cardNumber = SwiperHolder.getInstance().swiperController.getCardNumber();
        StringBuffer rep = new StringBuffer();
        String maskedCardNumber = "";
        try {
            // replaceAll with the regex "." replaces every character except the last four with ●,
            // so 4111111111111111 gives twelve ● followed by 1111. A number shorter than four
            // characters, or a null one, throws and leaves the mask empty.
            rep.append(cardNumber.substring(0, cardNumber.length() - 4).replaceAll(".", "●"));
            maskedCardNumber = rep.append(cardNumber.substring(cardNumber.length() - 4)).toString();
        } catch (Exception ex) {
            maskedCardNumber = "";
        }
        cardDetails.maskedNumber = maskedCardNumber;
        // When a signature is required, SignatureReviewActivity opens with request code 0; its
        // result comes back through onActivityResult, which clears the card data.
        boolean showSignature = instance.requiresSignature();
        if (showSignature) {
            Intent segue = new Intent(currentActivity, SignatureReviewActivity.class);
            super.dismissDialog();
            // Show signature capture UI
            startActivityForResult(segue, 0);
            overridePendingTransition(R.anim.fadein_righttoleft, R.anim.fadeout_righttoleft);
        } else {

            // Each alert in this branch uses request code 1, which onAlertResult answers on a
            // positive button by clearing the cart.
            if (!TextUtils2.isReaderAvailable()) {
                String title = getResources().getString(R.string.readerNotConnected_title);
                String convertAndSell = getResources().getString(R.string.ok_label);
                showAlertWithTitle(1, title, convertAndSell);
            } else if (instance.getGrandTotal().compareTo(Cart.MAX_AMOUNT) == 1) {
                showAlert(1, getResources().getString(R.string.grandTotalLimitExceedMsg));
            } else {
                AppController a_c = AppController.getInstance();
                Context context = AnetApplication.appContext;
                ResultDispatcher taskListener = CardTaskFragment.taskListenerHolder;
                // processPayment gets CardTaskFragment's static dispatcher; a false return is
                // shown as the demo-mode alert.
                if (!a_c.processPayment(context, taskListener)) {
                    String convertAndSell = getResources().getString(R.string.ok_label);
                    showAlertWithTitle(1, getResources().getString(R.string.demoMode), convertAndSell);
                }
            }

        }
        // Stop card reader
        cardReader.stopCardRead();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onReaderDisconnected() {
        // After a disconnect, polling starts again. The status prompt depends on
        // SwiperController.getInstance().swiperType: UNKNOWN asks to plug in the reader, and any
        // other type asks to swipe.
        Toast.makeText(this, getResources().getString(R.string.reader_disconnect), Toast.LENGTH_SHORT).show();
        // Close any open warning.
        dismissSwiperDialog();
        // Start card reader polling
        cardReader.startCardRead();
        // Display proper prompt for connect-ability
        if (creditCardFragment != null) {
            SwiperController readerInstance = SwiperController.getInstance();
            SwiperType swiperType = readerInstance.swiperType;
            if (swiperType == SwiperType.UNKNOWN) {
                creditCardFragment.showStatusMessage("Plug in card reader");
            } else {
                creditCardFragment.showStatusMessage("Swipe when ready");
            }
        }
    }

    @Override
    public final void onReaderConnected() {
        // Mirrors onReaderDisconnected, but stops polling; the status prompt uses the same rule.
        super.onReaderConnected();
        // Close any open warning.
        super.dismissDialog();
        Toast.makeText(this, getResources().getString(R.string.reader_connect), Toast.LENGTH_SHORT).show();
        // Stop card reader polling
        cardReader.stopCardRead();
        // Display proper prompt for connect-ability
        if (creditCardFragment != null) {
            SwiperController readerInstance = SwiperController.getInstance();
            SwiperType swiperType = readerInstance.swiperType;
            if (swiperType == SwiperType.UNKNOWN) {
                creditCardFragment.showStatusMessage("Plug in card reader");
            } else {
                creditCardFragment.showStatusMessage("Swipe when ready");
            }
        }
    }

    /**
     * Retain fragment for responding to logout requests made from card info screen.
     */
    public static class LogoutRetainFragment extends Fragment
            implements LoadListener {

        // Dispatches logout results to this fragment
        public static ResultDispatcher logoutListenerHolder;

        @Override
        public final void Q(Bundle savedInstanceState) {
            super.Q(savedInstanceState);
            o0();
            // Each call replaces the static dispatcher with a new one, code 11, whose listener is
            // this fragment; onAlertResult passes this holder to AppController.logout.
            logoutListenerHolder = new ResultDispatcher(11);
            logoutListenerHolder.listener = this;
        }

        /**
         * Each callback posts a runnable to ReaderBaseActivity.stateHolder instead of touching
         * views directly. Progress, failure and success each use their own runnable type, and
         * failure passes on neither its message nor its exception.
         */
        @Override
        public final void onProgress(String message) {
            ReaderBaseActivity.stateHolder.post(new CreditCardErrorRunnable(this, message));
        }

        @Override
        public final void onFailure(String errorMessage, Exception e) {
            ReaderBaseActivity.stateHolder.post(new CreditCardFinishRunnable(this));
        }

        @Override
        public final void onSuccess() {
            ReaderBaseActivity.stateHolder.post(new CreditCardExitRunnable(this));
        }

    }

    /**
     * Retained fragment that receives the card reader's results.
     */
    public static class CardTaskFragment extends Fragment implements
            AimResultListener {

        /**
         * Static, so onCardDataReceived can hand it to processPayment without holding a fragment
         * reference; it is replaced each time Q runs.
         */
        public static ResultDispatcher taskListenerHolder;

        // Buffered card data
        public StringBuilder cardDataBuffer;

        @Override
        public final void Q(Bundle outState) {
            super.Q(outState);
            o0();
            taskListenerHolder = new ResultDispatcher(13);
            // Set result dispatcher to this retain fragment
            taskListenerHolder.listener = this;
            super.Q(outState);
            o0();
            // The card buffer starts empty here, and CreditCardInfoActivity.onActivityResult
            // replaces it after any result.
            cardDataBuffer = new StringBuilder();
        }

        @Override
        public final void onAimResult(AimResult result) {
            // Reader results, failures and progress messages are each wrapped in their own
            // runnable and posted to ReaderBaseActivity.stateHolder.
            ReaderBaseActivity.stateHolder.post(new CreditCardResultRunnable(this, result));
        }

        /**
         * Called when the AIM reader fails to process a payment.
         *
         * @param errorMessage The message output by an error that occured on the card reader.
         * @param e            The exception thrown by the error.
         */
        @Override
        public final void onFailure(String errorMessage, Exception e) {
            ReaderBaseActivity.stateHolder.post(new CreditCardFailureRunnable(this, e, errorMessage));
        }

        /**
         * Called by the card reader to display progress messages to the user.
         *
         * @param message The progress message.
         */
        @Override
        public final void onProgress(String message) {
            ReaderBaseActivity.stateHolder.post(new CreditCardMessageRunnable(this, message));
        }

    }

}
