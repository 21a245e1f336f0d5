package net.gartelix.mobilemerchantandroid.sku;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.J_2;
import androidx.fragment.app.q_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import app.activity.ReaderBaseActivity;
import aim.AimResult;
import app.callbacks.AimResultListener;
import app.callbacks.AppController;
import app.callbacks.LoadListener;
import app.callbacks.ResultDispatcher;
import app.cart.SessionState;
import app.cart.ui.CardData;
import app.cart.ui.CartFragment;
import app.cart.ui.OnCategoryRefreshListener;
import app.cart.ui.SaleItemsFragment;
import app.cart2.MainActivityTask;
import app.cart2.MainScreenHandler;
import app.fendelio.TerminalController;
import config.ApiConfig;
import card.CardDetails;
import card.CardEntryMode;
import net.gartelix.aim.emv.OTAUpdateActivity;
import net.gartelix.aim.emv.TransactionSession;
import net.gartelix.mobilemerchantandroid.CreditCardInfoActivity;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.SignatureReviewActivity;
import net.gartelix.mobilemerchantandroid.fragments.AddItemFragment;
import net.gartelix.mobilemerchantandroid.sku.fragments.ShoppingCartFragment;
import net.gartelix.mobilemerchantandroid.sku.fragments.TabsMainFragment;
import net.gartelix.mobilemerchantandroid.sku.fragments.TotalsFragment;
import screens.ApduFrame;
import screens.HexCodec;
import ui.ResultListener;

/**
 * The main selling screen: quick add, categories and all items in tabs, the running totals (beside
 * the tabs on two-pane layouts), the cart and the navigation drawer. The fragments register
 * themselves here when they attach; the retained task fragments keep the payment and logout
 * requests alive across rotation.
 */
public class MainActivity extends BaseActivity implements ResultListener, OnCategoryRefreshListener,
        HexCodec, CardData, ApduFrame {

    /** the running instance; reset in onDestroy */
    public static MainActivity instance;
    /** logout dispatcher of the retained CartTaskFragment */
    public static ResultDispatcher callbackHolder;
    /** set when a reader firmware update should be offered on the next resume */
    public static boolean showOtaDialog = false;

    public MainScreenHandler logger;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public TextView titleView;
    public View fragmentContainer;
    public FloatingActionButton floatingButton;
    public int cartVisibility = View.GONE;
    public boolean gettingMerchantDetails = false;

    public AddItemFragment addItemFragment;
    public TotalsFragment totalsFragment;
    public ShoppingCartFragment shoppingCartFragment;
    public SaleItemsFragment cartHandler;
    public CartFragment secondaryFragment;
    public TabsMainFragment tabsFragment;

    public CartTaskFragment cartTaskFragment;
    public ResultTaskFragment resultTaskFragment;
    public ResultDispatcher merchantReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without permissions or an initialized app, the app restarts and this screen closes
        // before instance or any field is set.
        if (!permissionsGranted || !AppController.getInstance().initialized) {
            restartApplication();
            finish();
            return;
        }
        // Set before any fragment is added, since the fragments register themselves on this screen
        // when they attach.
        instance = this;
        logger = new MainScreenHandler(this);
        setContentView(R.layout.activity_main);
        initToolbar();
        titleView = findViewById(R.id.toolbar_title);
        F().k0(R.drawable.ic_drawer_menu);
        F().h0(true);

        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigationView);
        navigationView.o = logger;
        getMenuInflater().inflate(R.menu.drawer_menu_main, navigationView.m);
        fragmentContainer = findViewById(R.id.main_content);
        floatingButton = findViewById(R.id.fab);
        floatingButton.setOnClickListener(this);

        J_2 fragmentManager = u.b();
        // Looked up by tag, so after rotation the retained fragment is reused instead of added a
        // second time. The tags must stay unique.
        cartTaskFragment = (CartTaskFragment) fragmentManager.C("task");
        if (cartTaskFragment == null) {
            cartTaskFragment = new CartTaskFragment();
            androidx.fragment.app.a_2 transact = new androidx.fragment.app.a_2(fragmentManager);
            transact.f(0, cartTaskFragment, "task", 1);
            transact.e(false);
        }
        resultTaskFragment = (ResultTaskFragment) fragmentManager.C("resulttask");
        if (resultTaskFragment == null) {
            resultTaskFragment = new ResultTaskFragment();
            androidx.fragment.app.a_2 transact = new androidx.fragment.app.a_2(fragmentManager);
            transact.f(0, resultTaskFragment, "resulttask", 1);
            transact.e(false);
        }
        // Called whether each fragment was found or just added, because its Q may not have run
        // yet. This rebinds each static dispatcher to the live fragment.
        cartTaskFragment.createReceiver();
        resultTaskFragment.createReceiver();
        // The tabs go into the same container that category item lists are pushed onto.
        tabsFragment = (TabsMainFragment) fragmentManager.C("tabsMainFragment");
        // Added only when missing, so a restored tabs fragment and any category pushed over it are
        // kept.
        if (tabsFragment == null) {
            tabsFragment = new TabsMainFragment();
            androidx.fragment.app.a_2 transact = new androidx.fragment.app.a_2(fragmentManager);
            transact.f(R.id.main_secondary_fragment_container, tabsFragment, "tabsMainFragment", 1);
            transact.e(false);
        }
        // Two-pane layouts show the totals beside the tabs.
        if (ApiConfig.isTwoPane(this) && fragmentManager.C("totalsFragment") == null) {
            androidx.fragment.app.a_2 transact = new androidx.fragment.app.a_2(fragmentManager);
            transact.f(R.id.totals_container, new TotalsFragment(), "totalsFragment", 1);
            transact.e(false);
        }

        // Merchant details are loaded once per session; the handler clears the flag on any result.
        if (!SessionState.getInstance().loaded && !gettingMerchantDetails) {
            // Stops this instance from starting a second request before the handler clears the
            // flag.
            gettingMerchantDetails = true;
            merchantReceiver = new ResultDispatcher(12);
            merchantReceiver.listener = logger;
            AppController.fetchMerchantDetails(this, merchantReceiver);
        }

        // A resumed transaction opens the cart at once, with animation.
        if (getIntent().getBooleanExtra("KEY_INTENT_EXTRA_RESUME_TRANSACTION", false)) {
            showShoppingCart(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cart button is handled here; every other view goes to the base.
        if (view == floatingButton) {
            showShoppingCart(true);
            return;
        }
        super.onClick(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Taken back on resume, since a newer instance may have replaced it in the meantime.
        instance = this;
        if (showOtaDialog) {
            // Cleared before the screen starts, so each request offers the update only once.
            showOtaDialog = false;
            startActivity(new Intent(this, OTAUpdateActivity.class));
        }
        refreshViewsLater();
    }

    @Override
    public void onDestroy() {
        // Cleared only while the field still points here, so a newer screen created before this
        // one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Inside a category the home button goes back to the tabs; otherwise it opens the drawer.
            if (secondaryFragment != null && secondaryFragment.L()) {
                onBackPressed();
            } else {
                drawerLayout.p();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (secondaryFragment != null && secondaryFragment.L()) {
            // Leaves the category list: pop it, restore the title, the drawer icon and the cart
            // button as they were before the category was opened.
            androidx.fragment.app.a_2 transact = new androidx.fragment.app.a_2(u.b());
            transact.j(secondaryFragment);
            transact.e(false);
            secondaryFragment = null;
            titleView.setText(F().H());
            F().k0(R.drawable.ic_drawer_menu);
            setFabVisible(cartVisibility == View.VISIBLE);
            return;
        }
        // Back at the top level moves the task to the background instead of finishing, so the cart
        // and session stay alive.
        moveTaskToBack(true);
    }

    /**
     * Dialog 6 is the logout confirmation from the drawer; everything else goes to the base.
     */
    @Override
    public void handleReaderResult(int requestCode, int resultCode) {
        if (requestCode == 6) {
            dismissDialog();
            if (resultCode == Activity.RESULT_OK) {
                // The logout outcome reaches CartTaskFragment through callbackHolder.
                AppController.logout(this, callbackHolder);
            }
            return;
        }
        super.handleReaderResult(requestCode, resultCode);
    }

    /**
     * Shows or hides the cart button with its animation; a call that changes nothing is ignored.
     */
    public final void setFabVisible(boolean visible) {
        // Calls made before the views exist are ignored.
        if (floatingButton == null) {
            return;
        }
        boolean shown = floatingButton.getVisibility() == View.VISIBLE;
        if (shown == visible) {
            return;
        }
        // Posted to the button's queue; kind 4 shows it and kind 3 hides it.
        floatingButton.post(new MainActivityTask(this, visible ? 4 : 3));
    }

    /**
     * Refreshes the totals, the quick-add summary and the cart badge after the current event.
     */
    public final void refreshViewsLater() {
        ReaderBaseActivity.stateHolder.post(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after the screen has closed, and it does nothing then.
                if (isFinishing()) {
                    return;
                }
                // Fragments that are not registered are skipped.
                if (totalsFragment != null && totalsFragment.L()) {
                    totalsFragment.updateViews();
                }
                if (addItemFragment != null && addItemFragment.L()) {
                    addItemFragment.refreshTotals();
                }
                updateCartBadge();
            }
        });
    }

    /**
     * Two-pane layouts show the cart beside the tabs; phones open the cart screen.
     */
    public final void showShoppingCart(boolean animate) {
        if (ApiConfig.isTwoPane(this)) {
            J_2 fragmentManager = u.b();
            // Added only once, so a second call while the cart is showing does nothing.
            if (fragmentManager.C("shoppingCartFragment") == null) {
                androidx.fragment.app.a_2 transact = new androidx.fragment.app.a_2(fragmentManager);
                if (animate) {
                    transact.b = R.anim.fragment_enter;
                    transact.c = R.anim.fragment_exit;
                }
                transact.f(R.id.totals_container, new ShoppingCartFragment(), "shoppingCartFragment", 1);
                transact.c();
                transact.e(false);
            }
            return;
        }
        openCart();
    }

    /**
     * Charges the current order: with card data already in the session, or just read by the
     * reader session, the sale is sent (its result comes back to ResultTaskFragment); otherwise
     * the connected reader starts reading a card.
     */
    public final void startTransaction() {
        SessionState state = SessionState.getInstance();
        // A null or empty order only shows the alert; no sale is sent and no reader is started.
        if (state.currentOrder == null || state.currentOrder.getItemCount() == 0) {
            showAlert(1, getResources().getString(R.string.error_cart_empty));
            return;
        }
        // The card the reader session just read (swiped tracks or the chip's data) is charged as
        // read; the data goes once, so a later charge waits for the next card.
        boolean cardRead = TransactionSession.cardData != null;
        if (cardRead) {
            // Replaces any keyed card details in the session with the data the reader read.
            state.cardDetails = CardDetails.newInstance();
            state.cardDetails.entryMode = CardEntryMode.CARD_PRESENT_ENCRYPTED;
            state.cardDetails.rawCardData = TransactionSession.cardData;
            TransactionSession.cardData = null;
            // As for a card taken on the card screen, the signature screen sends the sale when
            // one is required.
            if (state.requiresSignature()) {
                startActivity(new Intent(this, SignatureReviewActivity.class));
                return;
            }
        }
        // && binds before ||, so a read card is charged even without a number, and keyed details
        // are charged only with a non-empty number.
        if (cardRead || state.cardDetails != null && state.cardDetails.number != null && !state.cardDetails.number.isEmpty()) {
            // When the request cannot start, the generic error is shown; otherwise its result
            // arrives through paymentReceiver.
            if (!AppController.processPayment(this, ResultTaskFragment.paymentReceiver)) {
                showAlert(1, getResources().getString(R.string.generic_error_message));
            }
            return;
        }
        // the reader session's own start: the connected reader is asked for a card
        new app.audio2.TaskRunnable(14, TerminalController.listener).run();
    }

    /**
     * Checkout from the quick-add keypad or from the cart opens the payment screen, or connects
     * the Bluetooth reader chosen in the settings; adding an item only refreshes the totals.
     */
    @Override
    public final void onStateChanged(boolean checkout) {
        // Checkout with an empty cart falls through to a plain refresh.
        if (checkout && SessionState.getInstance().currentOrder.getItemCount() > 0) {
            // With a Bluetooth reader chosen in the settings, the reader is connected and reads
            // the card.
            if (!SessionState.getInstance().prefs.getString("pref_selected_bt_address", "").isEmpty()) {
                ReaderBaseActivity.stateHolder.post(new MainActivityTask(this, 2));
                return;
            }
            startActivity(new Intent(this, CreditCardInfoActivity.class));
            overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
            return;
        }
        refreshViewsLater();
    }

    @Override
    public final void onCancel() {
        refreshViewsLater();
    }

    /**
     * Retained fragment holding the logout dispatcher used by the drawer and session timeouts.
     */
    public static class CartTaskFragment extends q_2 implements LoadListener {
        @Override
        public final void Q(Bundle savedInstanceState) {
            super.Q(savedInstanceState);
            o0();
            createReceiver();
        }

        /**
         * Creates the logout dispatcher once and makes this fragment its listener.
         */
        public final void createReceiver() {
            // Created once per process; the listener is rebound each time, so results reach the
            // newest fragment instance.
            if (callbackHolder == null) {
                callbackHolder = new ResultDispatcher(11);
            }
            callbackHolder.listener = this;
        }

        @Override
        public final void onSuccess() {
            // Each result is posted to stateHolder instead of being handled inside the callback.
            ReaderBaseActivity.stateHolder.post(new FinishActivityTask(this));
        }

        @Override
        public final void onFailure(String errorMessage, Exception error) {
            ReaderBaseActivity.stateHolder.post(new SessionRedirectTask(this));
        }

        @Override
        public final void onProgress(String message) {
            ReaderBaseActivity.stateHolder.post(new ShowErrorTask(this, message));
        }
    }

    /**
     * Retained fragment receiving the keyed payment result.
     */
    public static class ResultTaskFragment extends q_2 implements AimResultListener {
        public static ResultDispatcher paymentReceiver;

        @Override
        public final void Q(Bundle savedInstanceState) {
            super.Q(savedInstanceState);
            o0();
            createReceiver();
        }

        /**
         * Creates the payment dispatcher once and makes this fragment its listener; the screen
         * calls it too, since Q() may run after the first request.
         */
        public final void createReceiver() {
            if (paymentReceiver == null) {
                // Created once per process; the listener is rebound to the current fragment on
                // every call.
                paymentReceiver = new ResultDispatcher(13);
            }
            paymentReceiver.listener = this;
        }

        @Override
        public final void onAimResult(AimResult aimResult) {
            // The result is handed on through a posted task, like the progress and failure
            // callbacks below.
            ReaderBaseActivity.stateHolder.post(new PurchaseResultTask(this, aimResult));
        }

        @Override
        public final void onProgress(String message) {
            ReaderBaseActivity.stateHolder.post(new ShowMessageTask(this, message));
        }

        @Override
        public final void onFailure(String errorMessage, Exception error) {
            ReaderBaseActivity.stateHolder.post(new ErrorDisplayTask(this, error, errorMessage));
        }
    }
}
