package app.orderui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.gartelix.mobilemerchantandroid.customui.TextViewWithFont;

/**
 * The views of one row of the receipt list (header, item, totals, amount paid or signature row);
 * a row type fills only the views its layout has.
 */
public final class ViewHolder {
    /**
     * Views that a row's layout lacks stay null, so binding code must touch only the views of that
     * row type.
     */
    public TextView address;
    public TextView amountPaid;
    public TextView amountPaidLabel;
    public TextView city;
    public TextView country;
    public TextView date;
    public TextView itemName;
    public TextView itemPrice;
    public TextView itemQuantity;
    public TextView merchantName;
    public TextView postalCode;
    public TextView state;
    public TextView subtotal;
    public TextView subtotalLabel;
    public TextView tax;
    public TextView taxLabel;
    public TextView time;
    public TextView tip;
    public TextView total;
    public TextView totalLabel;
    public TextViewWithFont accountDetails;
    public TextViewWithFont aid;
    public TextViewWithFont amountSubmitted;
    public TextViewWithFont appName;
    public TextViewWithFont authCode;
    public TextViewWithFont dateTime;
    public TextViewWithFont evm;
    public TextViewWithFont merchantAddress;
    public TextViewWithFont payMethod;
    public TextViewWithFont transType;
    public TextViewWithFont transactionId;
    /**
     * The containers of the lines named like them, which can be shown or hidden apart from the
     * value views.
     */
    public View aidRow;
    public View amountSubmittedRow;
    public View appNameRow;
    public View evmRow;
    public View merchantAddressRow;
    public View transTypeRow;
    public ImageView signature;

    /**
     * Every view starts null and is set after the row is inflated.
     */
    public ViewHolder() {
    }
}
