/*
 * Runs the item-entry screen: a drawer, a tabbed ViewPager fed by CheckoutPagerAdapter, and the
 * shared card reader taken from SwiperHolder. The reader is started in onResume and stopped in
 * onPause. Two task fragments register as ResultDispatcher listeners and hand their progress,
 * results and failures to runnables posted through stateHolder. Menu choices open confirmation
 * dialogs whose request codes come back through handleReaderResult, where code 1 clears the order
 * and code 6 logs out. onCreate first checks that AppController is initialized and otherwise
 * restarts the app and finishes.
 */
package net.gartelix.mobilemerchantandroid;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import app.activity.ReaderBaseActivity;
import activity.CheckoutPagerAdapter;
import activity.TabSelectionListener;
import callbacks.CardCallback;
import callbacks.ChargeCallback;
import app.callbacks.AppController;
import app.callbacks.ResultDispatcher;
import aim.AimResult;
import app.cart.SessionState;
import drawer.DrawerListener;
import model.CartItem;
import net.gartelix.mobilemerchantandroid.fragments.OrderSummaryFragment;
import net.gartelix.mobilemerchantandroid.settings.NewSettingsActivity;
import app.printer.SwiperHolder;
import net.gartelix.aim.emv.TransactionResult;
import ui.NavigationCallback;
import ui.TransactionCallback;

public class AddItemActivity extends ReaderBaseActivity implements NavigationCallback, TransactionCallback
{
    public CheckoutPagerAdapter pagerAdapter;
    /**
     * Title view of the first tab, captured while the custom tab views are built in onCreate.
     */
    public View selectedTabText;
    public ViewPager viewPager;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    /**
     * Found or created under the tag "task1" in onCreate, while chargeTask uses the tag "task".
     */
    public CardTaskFragment cardTask;
    public ChargeTaskFragment chargeTask;
    public OrderSummaryFragment orderSummary;
    /**
     * Forwards charge-task progress, failure and start events to the UI by posting one runnable
     * per event through stateHolder instead of acting inside the callback.
     */
    public static class ChargeTaskFragment extends androidx.fragment.app.q_2 implements ChargeCallback
    {
        /**
         * Holds the dispatcher from the most recent Q call; each new call replaces it, and it
         * stays null until the first one.
         */
        public static ResultDispatcher chargeCallback;

        @Override
        public final void Q(Bundle bundle)
        {
            super.Q(bundle);
            o0();
            ResultDispatcher printJob = new ResultDispatcher(11);
            // Stored statically so the logout path in handleReaderResult can pass the same
            // ResultDispatcher.
            chargeCallback = printJob;
            printJob.listener = this;
        }

        @Override
        public final void onTaskProgress(String message)
        {
            stateHolder.post(new AddItemMessageRunnable(this, message));
        }

        @Override
        public final void onTaskFailed(String message, Exception exception)
        {
            // The exception and message are not passed on; the posted runnable receives only this
            // fragment.
            stateHolder.post(new AddItemDismissRunnable(this));
        }

        @Override
        public final void startTask()
        {
            stateHolder.post(new AddItemFinishRunnable(this));
        }
    }

    /**
     * Card-read counterpart of ChargeTaskFragment: progress, results and failures each become a
     * runnable posted through stateHolder, carrying the message, the AimResult or the exception
     * with it.
     */
    public static class CardTaskFragment extends androidx.fragment.app.q_2 implements CardCallback
    {
        @Override
        public final void Q(Bundle bundle)
        {
            super.Q(bundle);
            o0();
            new ResultDispatcher(13).listener = this;
            super.Q(bundle);
            o0();
        }

        @Override
        public final void onCardTaskProgress(String message)
        {
            stateHolder.post(new AddItemErrorRunnable(this, message));
        }

        @Override
        public final void onCardResult(AimResult cardReadResult)
        {
            stateHolder.post(new AddItemResultRunnable(this, cardReadResult));
        }

        @Override
        public final void onCardTaskFailed(String message, Exception exception)
        {
            stateHolder.post(new AddItemFailureRunnable(this, exception, message));
        }
    }

    /**
     * Dispatches on the request code given to showActionDialog: 1 is the clear-order confirmation
     * and 6 the logout confirmation, both opened from onOptionsItemSelected. A resultCode of -1
     * (Activity.RESULT_OK) means the user confirmed.
     */
    @Override
    public final void handleReaderResult(int requestCode, int resultCode)
    {
        if (requestCode != 1)
        {
            if (requestCode == 2)
            {
                throw null;
            }
            // Any other code goes to the base class, and the reader is told to listen both before
            // and after, so it is listening once the base handling returns.
            if (requestCode != 6)
            {
                cardReader.startListening();
                super.handleReaderResult(requestCode, resultCode);
                cardReader.startListening();
            }
            else
            {
                dismissDialog();
                if (resultCode == -1)
                {
                    AppController.getInstance();
                    // When logout returns false, the app is restarted and this screen finishes; on
                    // true nothing more happens here.
                    if (AppController.logout(currentActivity, ChargeTaskFragment.chargeCallback) == false)
                    {
                        restartApplication();
                        finish();
                    }
                }
            }
        }
        else
        {
            dismissDialog();
            if (resultCode == -1)
            {
                // The order is reset, then the summary shows the empty order.
                SessionState.getInstance().resetOrder();
                orderSummary.refreshOrderView(0);
            }
        }
    }

    /**
     * The reader is told to listen first. The tap-card prompt becomes alert 102 only when the
     * reader is not connected. Any other message is dropped while the order holds no items and is
     * shown as alert 102 once the order has any. For example, with an empty order an error message
     * only restarts listening.
     */
    @Override
    public final void onCardReaderMessage(String message)
    {
        cardReader.startListening();
        String tapCardString = AnetApplication.appContext.getResources().getString(R.string.tap_card_message);
        if (message.equals(tapCardString))
        {
            if (cardReader.isConnected() == false)
            {
                dismissDialog();
                showAlert(102, "Cannot connect card reader");
            }
            else
            {
                cardReader.startListening();
            }
        }
        else if (SessionState.getInstance().currentOrder.getItemCount() == 0)
        {
            cardReader.startListening();
        }
        else
        {
            dismissDialog();
            showAlert(102, message);
        }
    }

    @Override
    public final void onCardInfoRequested(boolean isAutoSwipe)
    {
        Intent creditCardInfoIntent = new Intent(this, CreditCardInfoActivity.class);
        overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
        startActivity(creditCardInfoIntent);
    }

    /**
     * 8388611 is Gravity.START. When the view for that edge is present and DrawerLayout.l accepts
     * it, back goes to drawerLayout.b for that edge. Otherwise the task is moved to the
     * background, so back never finishes this activity.
     */
    @Override
    public final void onBackPressed()
    {
        View view = drawerLayout.e(8388611);
        boolean openingDrawer = false;
        if (view != null && DrawerLayout.l(view))
        {
            openingDrawer = true;
        }
        if (openingDrawer == true)
        {
            drawerLayout.b(8388611);
            return;
        }
        moveTaskToBack(true);
    }

    /**
     * Applies the same back logic as onBackPressed when the key goes down and returns true,
     * consuming the event so the default key handling is skipped.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);

        View view = drawerLayout.e(8388611);
        boolean openingDrawer = false;
        if (view != null && DrawerLayout.l(view))
        {
            openingDrawer = true;
        }
        if (openingDrawer == true)
        {
            drawerLayout.b(8388611);
            return true;
        }
        moveTaskToBack(true);
        return true;
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        AppController.getInstance();
        // Without an initialized AppController the app restarts, and onCreate returns before any
        // view or fragment is set up.
        if (AppController.initialized == false)
        {
            restartApplication();
            finish();
            return;
        }
        androidx.fragment.app.l_2 fragmentManager = u;
        androidx.fragment.app.J_2 transaction = fragmentManager.b();
        androidx.fragment.app.q_2 q2 = transaction.C("task");
        chargeTask = (ChargeTaskFragment) q2;
        // A new fragment is added under the tag only when C returns none for it, so after
        // recreation the existing instance is reused instead of a duplicate being added.
        if (q2 == null)
        {
            chargeTask = new ChargeTaskFragment();
            androidx.fragment.app.a_2 aVar = new androidx.fragment.app.a_2(transaction);
            aVar.f(0, chargeTask, "task", 1);
            aVar.e(false);
        }
        q2 = transaction.C("task1");
        cardTask = (CardTaskFragment) q2;
        if (q2 == null)
        {
            cardTask = new CardTaskFragment();
            androidx.fragment.app.a_2 aVar = new androidx.fragment.app.a_2(transaction);
            aVar.f(0, cardTask, "task1", 1);
            aVar.e(false);
        }
        // Every creation of this screen starts with a fresh pending cart item.
        SessionState.getInstance().pendingItem = CartItem.create();
        SwiperHolder sessionManager1 = SwiperHolder.getInstance();
        // The shared reader controller reports to this activity from here on.
        cardReader = sessionManager1.swiperController;
        cardReader.setListener(this);
        setContentView(R.layout.activity_add_item);
        setupViews();
        drawerLayout = findViewById(R.id.add_item_drawer_layout);
        navigationView = findViewById(R.id.add_item_navigation_view);
        // Masking keeps only the size bits. Normal and small screens drop the email-support item
        // and keep call support, while every other size, including undefined, drops call support.
        int screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenLayout != Configuration.SCREENLAYOUT_SIZE_NORMAL && screenLayout != Configuration.SCREENLAYOUT_SIZE_SMALL)
        {
            navigationView.m.removeItem(R.id.nav_call_support);
        }
        else
        {
            navigationView.m.removeItem(R.id.nav_email_support);
        }
        j1.d_2 actionBar = F();
        actionBar.k0(R.drawable.ic_drawer_menu);
        actionBar.h0(true);
        NavigationView nav = navigationView;
        DrawerListener listener = new DrawerListener(this, 1);
        drawerLayout.q(listener);
        nav.o = new com.google.android.material.datepicker.ScreenCallbacks(12, this);
        // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(3);
        try
        {
            ViewPager pager = findViewById(R.id.add_item_view_pager);
            viewPager = pager;
            // The adapter's context is set before the tabs are built, because the loop below
            // inflates each tab view from pa.context.
            CheckoutPagerAdapter adapter = new CheckoutPagerAdapter(fragmentManager.b());
            adapter.context = this;
            pagerAdapter = adapter;
            pager.v(adapter);
            TabLayout tabLayout1 = findViewById(R.id.add_item_tab_layout);
            if (tabLayout1.E_3 != 0)
            {
                tabLayout1.E_3 = 0;
                tabLayout1.b();
            }
            tabLayout1.l(viewPager, false);
            // Each tab gets a custom view inflated with the bold session font and the adapter's
            // page title. Tab 0 starts selected, and its title view is kept in selectedTabText.
            for (int i = 0; i < tabLayout1.g.size(); i++)
            {
                app.tabs.TabEntry tab = tabLayout1.e(i);
                CheckoutPagerAdapter pa = pagerAdapter;
                Context ctx = pa.context;
                View view1 = LayoutInflater.from(ctx).inflate(R.layout.custom_tab_view, null);
                TextView textView = view1.findViewById(R.id.tab_title_text);
                Typeface typeface = SessionState.getInstance().boldFont;
                textView.setTypeface(typeface);
                textView.setText(pa.getPageTitle(i));
                if (i == 0)
                {
                    textView.setSelected(true);
                }
                if (i == 0)
                {
                    selectedTabText = view1.findViewById(R.id.tab_title_text);
                }
                tab.customView = view1;
                // Only a tab that has a view gets its selected state synced. It counts as selected
                // when layout.d() is not -1 and equals the tab's position; for example, d() = 0
                // selects only tab 0. A view whose tab has no parent layout throws.
                if (tab.view != null)
                {
                    app.tabs.TabEntryView tabView = tab.view;
                    tabView.update();
                    if (tabView.tab != null)
                    {
                        TabLayout layout = tabView.tab.parent;
                        if (layout != null)
                        {
                            boolean selected = false;
                            int selectedPosition = layout.d();
                            if (selectedPosition != -1 && selectedPosition == tabView.tab.position)
                            {
                                selected = true;
                            }
                            tabView.setSelected(selected);
                        }
                        else
                        {
                            throw new IllegalArgumentException("Tab not attached to a TabLayout");
                        }
                    }
                    else
                    {
                        tabView.setSelected(false);
                    }
                }
            }
            if (1 != tabLayout1.H)
            {
                tabLayout1.H = 1;
                tabLayout1.b();
            }
            // TabSelectionListener is attached to the pager once every tab has its custom view.
            TabSelectionListener listener1 = new TabSelectionListener(this, 0);
            viewPager.b(listener1);
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public final void onPause()
    {
        // Stops reader listening while the screen is not in the foreground; onResume starts it
        // again.
        super.onPause();
        cardReader.stopListening();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        cardReader.startListening();
        hideKeyboard();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        // Adds the clear-order item with id 8 at order 4, and showAsAction 2 is
        // SHOW_AS_ACTION_ALWAYS. onOptionsItemSelected matches this id.
        menu.add(0, 8, 4, getResources().getString(R.string.clear_order_menu_title)).setIcon(R.drawable.ic_clear_order).setShowAsAction(2);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                drawerLayout.p();
                break;
            case 5:
                showActionDialog(getResources().getString(R.string.logout_confirm_message),
                        6, getResources().getString(R.string.logout_confirm_button), getResources().getString(R.string.cancel));
                break;
            case 8:
                String clearMessage = getResources().getString(R.string.clear_order_message);
                String yes = getResources().getString(R.string.yes);
                String no = getResources().getString(R.string.no);
                showActionDialog(clearMessage, 1, yes, no);
                break;
            case 9:
                Intent intent = new Intent(currentActivity, NewSettingsActivity.class);
                startActivityForResult(intent, 10);
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                break;
            default:
        }
        return true;
    }

    /**
     * After the base handling, any open dialog is dismissed and a short toast reports the lost
     * reader.
     */
    @Override
    public final void onCardReaderDisconnected()
    {
        super.onCardReaderDisconnected();
        dismissDialog();
        String cardDisconnected = getResources().getString(R.string.card_reader_disconnected_message);
        Toast.makeText(this, cardDisconnected, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void showOrderSummary()
    {
        // refreshOrderView receives 1 here and 0 after the order is reset in handleReaderResult.
        orderSummary.refreshOrderView(1);
    }

    @Override
    public final void showLoading()
    {
        String loadingString = getResources().getString(R.string.loading_message);
        showSwiperPrompt(loadingString);
    }

    @Override
    public final void onTransactionFinished(String loginId, String password, TransactionResult result, String showMessageDialog)
    {
        throw null;
    }

    /**
     * After the toast and the dialog dismissal, the reader listens again so the next swipe can be
     * tried.
     */
    @Override
    public final void onSwipeFailed()
    {
        String swipeFailed = getResources().getString(R.string.swipe_failed_message);
        Toast.makeText(this, swipeFailed, Toast.LENGTH_SHORT).show();
        dismissSwiperDialog();
        cardReader.startListening();
    }
}
