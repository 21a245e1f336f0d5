package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import java.math.BigDecimal;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.dialogs.TaxDialog;
import net.gartelix.mobilemerchantandroid.fragments.AddItemFragment;
import net.gartelix.mobilemerchantandroid.settings.NewSettingsActivity;
import net.gartelix.mobilemerchantandroid.settings.TransSettingsTopActivity;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;
import net.gartelix.mobilemerchantandroid.sku.fragments.TotalsFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void prepare() {
        LoginTest.startApp();
        // Totals in each test start from an empty cart.
        AppController.clearCart(RuntimeEnvironment.getApplication(), false);
    }

    /** Picks a tax rate in the tax dialog that is showing: whole percent and thousandths. */
    static void pickTax(int percent, int thousandths) {
        // The latest dialog must be the TaxDialog, or the cast fails.
        TaxDialog dialog = (TaxDialog) ShadowDialog.getLatestDialog();
        // For example, 8 and 250 give 8.250%.
        dialog.wholePicker.setValue(percent);
        dialog.fractionPicker.setValue(thousandths);
        dialog.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void taxRateSetInTransactionSettingsIsAddedToTheOrderTotal() {
        TransSettingsTopActivity settings = Robolectric.buildActivity(TransSettingsTopActivity.class).setup().get();
        // the tax rate stays off until it is turned on
        assertFalse(settings.switchD.isChecked());
        // Turns the tax switch on, then opens the rate picker from the details row.
        settings.switchD.performClick();
        settings.detailsContainer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickTax(8, 250);
        assertEquals("8.250%", settings.rateText.getText().toString());

        // The saved settings are read back by the screens that use them.
        SessionState.getInstance().settings = null;
        SessionState.getInstance().loadState();
        assertEquals("8.250%", Robolectric.buildActivity(TransSettingsTopActivity.class).setup().get().rateText.getText().toString());
        MainActivity main = CartTest.openMain();
        AddItemFragment quickAdd = CartTest.addItem(main, "Lamp", "20.00");
        assertEquals("$20.00", quickAdd.subtotalView.getText().toString());
        // 20.00 × 8.25% = 1.65, and 20.00 + 1.65 = 21.65.
        assertEquals("$21.65", quickAdd.taxView.getText().toString());
        assertEquals(0, new BigDecimal("21.65").compareTo(SessionState.getInstance().getGrandTotal()));
        // The card info is cleared before the signature screen is built.
        SessionState.getInstance().resetCardInfo();
        assertEquals("$1.65", Robolectric.buildActivity(SignatureReviewActivity.class).setup().get().taxText.getText().toString());
    }

    @Test
    public void taxIsChargedOnTaxableItemsOnly() {
        TransSettingsTopActivity settings = Robolectric.buildActivity(TransSettingsTopActivity.class).setup().get();
        settings.switchD.performClick();
        settings.detailsContainer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickTax(10, 0);
        CartTest.addItem(CartTest.openMain(), "Lamp", "20.00");
        model.CartItem exempt = model.CartItem.create();
        exempt.name = "Gift card";
        exempt.setPrice("5.00");
        exempt.taxExempt = true;
        exempt.isSurcharge = false;
        SessionState.getInstance().addLineItem(exempt);

        // 10% of 20.00 only: the tax-exempt line adds its price and no tax.
        assertEquals(0, new BigDecimal("27.00").compareTo(SessionState.getInstance().getGrandTotal()));
    }

    /** Taps a transaction settings switch, reads the settings back as the next start does and tells if it shows on. */
    static boolean turnSwitchAndReload(int switchId) {
        // Tapped on a fresh screen. A second screen built after the reload shows what was stored.
        Robolectric.buildActivity(TransSettingsTopActivity.class).setup().get().findViewById(switchId).performClick();
        SessionState.getInstance().settings = null;
        SessionState.getInstance().loadState();
        TransSettingsTopActivity again = Robolectric.buildActivity(TransSettingsTopActivity.class).setup().get();
        return ((android.widget.CompoundButton) again.findViewById(switchId)).isChecked();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void shippingTurnedOnInTransactionSettingsIsEnteredFromTheTotalsAndCharged() {
        assertTrue(turnSwitchAndReload(R.id.switchB));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // addCustomItem leaves the item as the session's pendingItem, which is then put into the
        // cart.
        AppController.getInstance().addCustomItem("Lamp", "20.00");
        AppController.getInstance().addToCart(-1, main, SessionState.getInstance().pendingItem);
        shadowOf(Looper.getMainLooper()).idle();
        TotalsFragment totals = main.totalsFragment;
        assertEquals(View.VISIBLE, totals.shippingLayout.getVisibility());
        totals.shippingLayout.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShippingDetailsActivity.class.getName(), next.getComponent().getClassName());

        ShippingDetailsActivity shipping = Robolectric.buildActivity(ShippingDetailsActivity.class, next).setup().get();
        shipping.nameInput.setText("Ann Buyer");
        shipping.cityInput.setText("Springfield");
        shipping.amountInput.setText("4.50");
        // Going back saves the entered shipping. Pausing and resuming the main screen makes the
        // totals read it again: 20.00 + 4.50 = 24.50.
        shipping.onBackPressed();
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$4.50", totals.shippingText.getText().toString());
        assertEquals("$24.50", totals.grandTotalText.getText().toString());

        SessionState session = SessionState.getInstance();
        assertEquals("Springfield", session.currentOrder.shipping.get().city);
        assertEquals(0, new BigDecimal("4.50").compareTo(session.getShipping()));
        assertEquals(0, new BigDecimal("24.50").compareTo(session.getGrandTotal()));
        // Opened again, the screen shows what was entered.
        ShippingDetailsActivity again = Robolectric.buildActivity(ShippingDetailsActivity.class, next).setup().get();
        assertEquals("Ann Buyer", again.nameInput.getText().toString());
    }

    /** Logs in and opens the settings from the main screen's drawer, as the drawer opens them. */
    private static NewSettingsActivity openSettings() {
        return Robolectric.buildActivity(NewSettingsActivity.class,
                LoginTest.openFromMainDrawer(R.id.nav_settings, NewSettingsActivity.class)).setup().get();
    }

    @Test
    public void landingPageChosenFromTheDrawerOpensFirstAtTheNextLogin() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            LoginTest.logIn("merchant1", "secret");
            Robolectric.buildActivity(TutorialActivity.class, LoginTest.startedScreen(TutorialActivity.class)).setup().get()
                    .skipButton.performClick();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginTest.startedScreen(MainActivity.class)).setup().get();
            // The drawer's listener is called directly with the landing page item.
            main.navigationView.o.onNavigationItemSelected(main.navigationView.m.findItem(R.id.nav_landing_page));
            SetLandingPageActivity landing = Robolectric.buildActivity(SetLandingPageActivity.class,
                    LoginTest.startedScreen(SetLandingPageActivity.class)).setup().get();
            ListView list = landing.landingPageList;
            // A ListView has no child rows until it is measured and laid out. 480×800 leaves room
            // for row 2.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            // Choosing row 2 makes the next login open the main screen's pager on page 2.
            list.getChildAt(2).findViewById(R.id.row_tile).performClick();

            LoginTest.logIn("merchant1", "secret");
            MainActivity next = Robolectric.buildActivity(MainActivity.class, LoginTest.startedScreen(MainActivity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, next.tabsFragment.viewPager.getCurrentItem());
        }
    }

    @Test
    public void tipsTurnedOnFromTheSettingsTipsRowAreAskedForAndAddedToTheChargedTotal() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            NewSettingsActivity hub = openSettings();
            hub.tipsRow.performClick();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                    LoginTest.startedScreen(SettingsActivity.class)).setup().get();
            settings.tipAdjustSwitch.performClick();
            SessionState.getInstance().settings = null;
            SessionState.getInstance().loadState();
            assertTrue(SessionState.getInstance().settings.tipsEnabled);

            CartTest.addItem(CartTest.openMain(), "Lamp", "20.00");
            SessionState session = SessionState.getInstance();
            session.cardDetails = card.CardDetails.newInstance();
            session.updateCardNumber("4111111111111111");
            session.cardDetails.maskedNumber = app.cart.ui.CreditCardFragment.maskCardNumber("4111111111111111");
            SignatureReviewActivity review = Robolectric.buildActivity(SignatureReviewActivity.class).setup().get();
            // With tips on, the signature screen shows the tip entry: 20.00 + 3.00 = 23.00.
            assertEquals(android.view.View.VISIBLE, review.optionalLayout.getVisibility());
            review.amountInput.setText("3.00");

            assertEquals(0, new BigDecimal("23.00").compareTo(session.getGrandTotal()));
            assertEquals("$23.00", review.totalText.getText().toString());
        }
    }

    @Test
    public void tutorialFromTheSettingsReturnsToTheSettings() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            NewSettingsActivity hub = openSettings();
            hub.tutorialButton.performClick();
            TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
                    LoginTest.startedScreen(TutorialActivity.class)).setup().get();
            tutorial.skipButton.performClick();

            assertTrue(tutorial.isFinishing());
            // A tutorial opened from the settings finishes without going to the main screen, and
            // the settings stay open.
            assertNotEquals(MainActivity.class.getName(), LoginTest.nextScreen(tutorial));
            assertFalse(hub.isFinishing());
        }
    }

    @Test
    public void tipsSwitchInTransactionSettingsTurnsOnTheTipsThatCheckoutAsksFor() {
        assertTrue(turnSwitchAndReload(R.id.switchA));
        assertTrue(SessionState.getInstance().settings.tipsEnabled);
    }

    @Test
    public void signatureTurnedOffInTransactionSettingsIsNotAskedFor() {
        // Signature starts out on, so this single tap turns it off.
        assertTrue(Robolectric.buildActivity(TransSettingsTopActivity.class).setup().get().switchC.isChecked());
        assertFalse(turnSwitchAndReload(R.id.switchC));
        CartTest.addItem(CartTest.openMain(), "Lamp", "20.00");
        assertFalse(SessionState.getInstance().requiresSignature());
    }

    @Test
    public void settingsOpenedFromTheMainMenuCloseWithOneBackPressOnceLoaded() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            LoginTest.logIn("merchant1", "secret");
            MainActivity main = CartTest.openMain();
            main.logger.onMenuItemSelected(new RoboMenuItem(R.id.nav_settings));
            Intent next = shadowOf(main).getNextStartedActivity();
            NewSettingsActivity settings = Robolectric.buildActivity(NewSettingsActivity.class, next).setup().get();
            // the merchant details (the main screen's, then the settings') load behind a progress
            // dialog, which goes with its back-stack entry
            LoginTest.nextService("EXTRA_TYPE_MERCHANT_DETAILS");
            LoginTest.runService(LoginTest.nextService("EXTRA_TYPE_MERCHANT_DETAILS"));
            // Once the details have loaded and the progress dialog's entry is gone, a single back
            // press finishes the screen.
            settings.onBackPressed();
            assertTrue(settings.isFinishing());
        }
    }
}
