/*
 * Handles clicks on the add-item screen. Action 0 turns a keypad button press into a key event
 * sent through the view hierarchy. Any other action routes the click by comparing the clicked view
 * by identity with the fragment's own widgets, so an unlisted view does nothing. The tax branch
 * hands its dialog to v0 under "dialog", the same tag string that AlertFragment.dismissDialog
 * passes to its lookup.
 */
package ui;

import net.gartelix.mobilemerchantandroid.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.math.BigDecimal;

import net.gartelix.mobilemerchantandroid.ShippingDetailsActivity;
import net.gartelix.mobilemerchantandroid.fragments.AddItemFragment;
import app.cart.SessionState;
import app.dialogs.TaxDialogFragment;

public final class AddItemClickListener implements View.OnClickListener
{
    /**
     * 0 selects keypad handling; every other value selects routing by widget.
     */
    public final int action;
    public final AddItemFragment fragment;
    
    public AddItemClickListener(AddItemFragment fragment, int action)
    {
        this.action = action;
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(View v)
    {
        switch (action)
        {
            case 0:
                handleKeypadClick(v);
                return;
                
            default:
                final AddItemFragment fragment = this.fragment;
    
                // addFab passes false and checkoutButton passes true to confirmAmount, while
                // addButton commits the cart item without that step.
                if (v == fragment.addFab)
                {
                    fragment.confirmAmount(false);
                }
                else if (v == fragment.addButton)
                {
                    fragment.commitCartItem();
                }
                else if (v == fragment.checkoutButton)
                {
                    fragment.confirmAmount(true);
                }
                else if (v == fragment.surchargeLayout)
                {
                    // Builds an Intent for ShippingDetailsActivity and passes it to r0 together
                    // with 25. The transition is then set on the activity that w() returns.
                    fragment.r0(new Intent(fragment.w(), ShippingDetailsActivity.class), 25);
                    fragment.w().overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                }
                else if (v == fragment.taxLayout)
                {
                    // toPlainString stores the tax without exponent notation, so a BigDecimal of
                    // 1E+1 goes into the bundle as "10".
                    BigDecimal tax = SessionState.getInstance().settings.tax;
                    TaxDialogFragment taxDialog = new TaxDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("tax", tax.toPlainString());
                    bundle.putInt("id", 1);
                    taxDialog.l0(bundle);
                    taxDialog.u0(false);
                    taxDialog.v0(fragment.x(), "dialog");
                }
                break;
        }
    }
    
    /**
     * The view's tag must be a numeric string. Tags 0 to 9 map to the matching digit key and 11
     * maps to delete. Any other number, 10 included, sends the 9 key, and a missing or non-numeric
     * tag throws NumberFormatException. Only a key-down event is sent.
     */
    private void handleKeypadClick(View v)
    {
        KeyEvent event;
        switch (Integer.valueOf((String) v.getTag()))
        {
    
            case 0: event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0); break;
            case 1: event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1); break;
            case 2: event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2); break;
            case 3: event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3); break;
            case 4: event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4); break;
            case 5: event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5); break;
            case 6: event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6); break;
            case 7: event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7); break;
            case 8: event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8); break;
            case 9: event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9); break;
            case 11: event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL); break;
            default: event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9); break;
        }
        // Dispatching from the root view lets the hierarchy route the key to whichever view holds
        // focus.
        v.getRootView().dispatchKeyEvent(event);
    }
}
