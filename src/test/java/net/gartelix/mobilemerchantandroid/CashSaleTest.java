package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import app.callbacks.AppController;
import app.cart.SessionState;
import java.math.BigDecimal;
import offline.OfflineOrder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CashSaleTest {

    @Before
    public void prepare() {
        LoginTest.startApp();
    }

    @Test
    public void cashSaleIsStoredOnTheDeviceAndOpensFromTheHistory() throws Exception {
        // Closing the gateway at the end keeps its replies from reaching later tests.
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            RefundVoidTest.logIn(gateway);
            AppController.addCustomItem("Coffee beans", "12.50");
            // The item added here is the session's pendingItem, read after addCustomItem has run.
            AppController.addToCart(-1, RuntimeEnvironment.getApplication(), SessionState.getInstance().pendingItem);
            // the Cash tab of the card entry screen: pay in full, then confirm
            CreditCardInfoActivity checkout = Robolectric.buildActivity(CreditCardInfoActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Index 1 is the Cash tab, as the pager position checked next confirms.
            checkout.tabLayout.e(1).view.performClick();
            assertEquals(1, checkout.viewPager.getCurrentItem());
            checkout.findViewById(R.id.button_pay_full).performClick();
            checkout.findViewById(R.id.button_confirm_checkout).performClick();
            Intent complete = shadowOf(checkout).getNextStartedActivity();
            assertEquals(PurchaseCompleteActivty.class.getName(), complete.getComponent().getClassName());
            // The cash sale's id; the history's detail request and the detail screen must both
            // carry this same id.
            String cashId = (String) complete.getSerializableExtra("MOBILE_RESULT");
            assertNotNull(cashId);

            TransactionHistoryActivity history = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
            // Screens only start the service; the test runs its request itself, which fills
            // refundedItems with the one 12.50 sale.
            LoginTest.runService(LoginTest.nextService("EXTRA_TYPE_CASH_TRANSACTION_LIST"));
            assertEquals(1, SessionState.getInstance().refundedItems.size());
            assertEquals(0, new BigDecimal("12.50").compareTo(SessionState.getInstance().refundedItems.get(0).totalAmount));

            history.viewPager.setCurrentItem(5); // the CASH tab
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = history.refundsFragment.listView;
            // getView builds the first row so that a click can be performed on it; the click
            // starts the detail request instead of opening a screen directly.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent detail = LoginTest.nextService("EXTRA_TYPE_CASH_TRANSACTION_DETAIL");
            assertEquals(cashId, detail.getStringExtra("EXTRA_TRANSACTION_ID"));
            LoginTest.runService(detail);

            Intent next = shadowOf(history).getNextStartedActivity();
            assertEquals(TransactionDetailsActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(cashId, ((OfflineOrder) next.getSerializableExtra("EXTRA_REPORTING_RESULT")).transactionId);
            TransactionDetailsActivity shown = Robolectric.buildActivity(TransactionDetailsActivity.class, next).setup().get();
            net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment details =
                    (net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment) shown.u.b().B(R.id.receipt_fragment);
            // A cash sale shows the status "Cash" and no action button.
            assertEquals("Cash", details.statusView.getText().toString());
            assertEquals(android.view.View.GONE, details.actionButton.getVisibility());
        }
    }
}
