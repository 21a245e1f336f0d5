package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.math.BigDecimal;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.cart2.CartTotals2;
import model.CartItem;
import net.gartelix.mobilemerchantandroid.fragments.AddItemFragment;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;
import net.gartelix.mobilemerchantandroid.sku.ShoppingCartActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Before
    public void prepare() {
        LoginTest.startApp();
        AppController.clearCart(RuntimeEnvironment.getApplication(), false);
    }

    /** Quick Add: types a name and an amount and taps Add. */
    static AddItemFragment addItem(MainActivity main, String name, String amount) {
        AddItemFragment quickAdd = main.addItemFragment;
        quickAdd.itemNameField.setText(name);
        quickAdd.amountField.setText(amount);
        quickAdd.addButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return quickAdd;
    }

    /** Lays the cart list out on a 480 x 800 screen, so that its rows take touches. */
    static void layOut(ShoppingCartActivity cart) {
        cart.productList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cart.productList.layout(0, 0, 480, 800);
    }

    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void quickAddPutsTheItemInTheOrderAndTheCartScreen() {
        MainActivity main = openMain();
        AddItemFragment quickAdd = addItem(main, "Coffee beans", "12.50");
        addItem(main, "Tea", "3.00");

        assertEquals("Subtotal / Items (2)", quickAdd.itemCountView.getText().toString());
        assertEquals("$15.50", quickAdd.subtotalView.getText().toString());
        assertEquals("", quickAdd.amountField.getText().toString());

        // The cart button opens the cart screen, which lists both lines.
        main.floatingButton.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingCartActivity.class.getName(), next.getComponent().getClassName());
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, next).setup().get();
        layOut(cart);
        assertEquals(2, cart.adapter.getItemCount());
        assertEquals(View.GONE, cart.emptyView.getVisibility());
        assertEquals("Coffee beans", ((TextView) cart.productList.getChildAt(0).findViewById(R.id.tv_itemName)).getText().toString());
    }

    @Test
    public void mainScreensRowsShowTheOrderWithTaxAndShippingAndTheTotal() {
        SessionState session = SessionState.getInstance();
        session.settings.taxEnabled = session.settings.shippingEnabled = true;
        session.setAmount(new BigDecimal("10"));
        ((app.model.Totals) session.currentOrder.totals).amount = new BigDecimal("4.00");
        AddItemFragment quickAdd = addItem(openMain(), "Coffee beans", "15.00");

        assertEquals("$15.00", quickAdd.subtotalView.getText().toString());
        assertEquals("Subtotal with Tax & Shipping $20.50", ((TextView) quickAdd.taxLayout.getChildAt(0)).getText()
                + " " + quickAdd.taxView.getText());
        assertEquals("$20.50", quickAdd.totalView.getText().toString());
    }

    @Test
    public void changingTheQuantityInTheCartChangesTheOrderTotal() {
        MainActivity main = openMain();
        addItem(main, "Coffee beans", "12.50");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        layOut(cart);

        cart.productList.getChildAt(0).findViewById(R.id.ll_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.d_plus).performClick();
        dialog.findViewById(R.id.d_plus).performClick();
        dialog.findViewById(R.id.d_done).performClick();

        SessionState session = SessionState.getInstance();
        assertEquals(0, new BigDecimal("3").compareTo(((CartItem) ((java.util.List) session.currentOrder.items).get(0)).quantity));
        assertEquals(0, new BigDecimal("37.50").compareTo(session.currentOrder.subtotal));
        assertEquals(0, new BigDecimal("37.50").compareTo(CartTotals2.EMPTY.total));
    }

    @Test
    public void theQuantityDialogsRemoveButtonRemovesTheLine() {
        MainActivity main = openMain();
        addItem(main, "Coffee beans", "12.50");
        addItem(main, "Tea", "3.00");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        layOut(cart);

        cart.productList.getChildAt(0).findViewById(R.id.ll_container).performClick();
        TextView remove = ShadowDialog.getLatestDialog().findViewById(R.id.d_cancel);
        assertEquals("Remove", remove.getText().toString());
        remove.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SessionState session = SessionState.getInstance();
        assertEquals(1, session.currentOrder.getItemCount());
        assertEquals("Tea", ((CartItem) ((java.util.List) session.currentOrder.items).get(0)).name);
    }

    @Test
    public void swipingARowAwayRemovesTheItemFromTheOrder() {
        MainActivity main = openMain();
        addItem(main, "Coffee beans", "12.50");
        addItem(main, "Tea", "3.00");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        layOut(cart);

        View row = cart.productList.getChildAt(0);
        float y = row.getTop() + 2;
        long now = SystemClock.uptimeMillis();
        cart.productList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, y, 0));
        cart.productList.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 300, y, 0));
        cart.productList.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        cart.productList.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        SessionState session = SessionState.getInstance();
        assertEquals(1, session.currentOrder.getItemCount());
        assertEquals("Tea", ((CartItem) ((java.util.List) session.currentOrder.items).get(0)).name);
        assertEquals(0, new BigDecimal("3.00").compareTo(session.currentOrder.subtotal));
        assertEquals(0, new BigDecimal("3.00").compareTo(CartTotals2.EMPTY.total));
        assertEquals(1, cart.adapter.getItemCount());

        // Undo puts the line back in its place, in the order as on the cart screen
        cart.findViewById(R.id.tv_snackbar_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coffee beans", CartTotals2.EMPTY.getItem(0).name);
        assertEquals("Coffee beans", ((CartItem) ((java.util.List) session.currentOrder.items).get(0)).name);
    }

    @Test
    public void checkoutWithNoAmountAndAnEmptyOrderIsRefusedWithItsMessage() {
        MainActivity main = openMain();
        main.addItemFragment.checkoutButton.performClick();

        assertEquals(main.getString(2131821572), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, SessionState.getInstance().currentOrder.getItemCount());
    }

    @Test
    public void checkoutAddsTheTypedAmountAndOpensTheCardScreen() {
        MainActivity main = openMain();
        main.addItemFragment.amountField.setText("8.00");
        main.addItemFragment.checkoutButton.performClick();

        assertEquals(1, SessionState.getInstance().currentOrder.getItemCount());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CreditCardInfoActivity.class.getName(), next.getComponent().getClassName());
    }
}
