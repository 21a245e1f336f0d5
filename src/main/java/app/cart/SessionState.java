package app.cart;

import payment.TransactionType;

import model.CartInfo;
import model.CartItem;
import model.Permission;
import model.Session;
import app.model.Totals;

import card.CardBrand;
import card.CardDetails;

import base.LineItemStore;

import app.callbacks.AppController;

import app.cart2.CartTotals2;

import uiutil.DialogUtils;

import printer.PrinterInfo;
import app.settings.ConnectionType;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.gartelix.aim.emv.EmvSessionSettings;
import net.gartelix.mobilemerchantandroid.AnetApplication;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig;

import api.ApiConfig;

/**
 * Singleton that holds the global session state of the mobile merchant application,
 * including the current order, settings, merchant info, and transaction lists.
 */
public final class SessionState
{
    /** order lookup hash */
    public Hashtable lookup = new Hashtable<>();
    /** current order */
    public Cart currentOrder;
    /** device settings */
    public SessionData settings;
    /**
     * clearLists replaces the first five of these lists rather than clearing them. Any reference
     * held elsewhere keeps the old contents.
     */
    public ArrayList approvedItems = new ArrayList<>();
    public ArrayList declinedItems = new ArrayList<>();
    public ArrayList pendingItems = new ArrayList<>();
    public ArrayList voidedItems = new ArrayList<>();
    public ArrayList<offline.OfflineOrder> refundedItems = new ArrayList<>();
    public ArrayList tipItems = new ArrayList<>();
    public ArrayList emailItems = new ArrayList<>();
    public ArrayList printItems = new ArrayList<>();
    public ArrayList reversedItems = new ArrayList<>();
    public CartItem pendingItem;
    public TransactionType readerState;
    /** merchant data */
    public CartState merchant;
    /** backup set of merchant data */
    public CartState backupMerchant;
    public boolean loaded;
    public String statusText;
    public final ArrayList history = new ArrayList<>();
    public ArrayList recentItems = new ArrayList<>();
    public boolean taxEnabled;
    public boolean busy = false;
    public boolean cashDiscountEnabled;
    /** card details */
    public CardDetails cardDetails = null;
    public boolean signatureRequired;
    public boolean tipEnabled;
    public boolean receiptPrinted;
    /** items of the category opened in CategoryItemListActivity */
    public ArrayList categories = new ArrayList<>();
    /** set while an audio reader is plugged in and answering */
    public boolean readerConnected;
    /** type of the transaction whose receipt is printed */
    public payment.TransactionType transactionType;
    /** whether the current history page allows pull-to-refresh */
    public boolean refreshEnabled = true;
    /**
     * Created lazily by getInstance. The field is public, so it can also be assigned directly.
     */
    public static SessionState instance;
    /**
     * Fonts load from assets when the instance is built, so AnetApplication.appContext must be set
     * before the first getInstance call.
     */
    public final Typeface boldFont = Typeface.createFromAsset(AnetApplication.appContext.getAssets(), "ScalaSansComp-Bold.ttf");
    public final Typeface regularFont = Typeface.createFromAsset(AnetApplication.appContext.getAssets(), "ScalaSansComp.ttf");
    public final Typeface semiBoldFont = Typeface.createFromAsset(AnetApplication.appContext.getAssets(), "ScalaSansComp-Bold.ttf");
    public final Typeface condensedFont = Typeface.createFromAsset(AnetApplication.appContext.getAssets(), "TradeGothicLTStd-Cn18.otf");
    public final Typeface condensedBoldFont = Typeface.createFromAsset(AnetApplication.appContext.getAssets(), "TradeGothicLTStd-BdCn20.otf");
    /** Shared preferences used for settings */
    public final SharedPreferences prefs;

    public SessionState()
    {
        Typeface.createFromAsset(AnetApplication.appContext.getAssets(), "ScalaSansComp-Black.ttf");
        prefs = AnetApplication.appContext.getSharedPreferences("MobileMerchantPreferenceFile", Context.MODE_PRIVATE);
    }

    /**
     * Gets the singleton instance of SessionState.
     * @return the application-wide SessionState instance
     */
    public static synchronized SessionState getInstance()
    {
        // Because the method is synchronized, concurrent first calls still create only one
        // instance.
        if (instance == null)
        {
            instance = new SessionState();
        }
        return instance;
    }

    /**
     * Updates the card number on cardDetails and identifies the card brand. The card brand is
     * determined solely from the pattern of the digits of the number.
     *
     * @param cardNumber - number to set on any existing card info
     * @see CardDetails#brand
     * @see CardBrand
     */
    public final void updateCardNumber(String cardNumber)
    {
        if (cardDetails == null)
        {
            cardDetails = CardDetails.create();
        }

        CardDetails details = cardDetails;
        // Non-digits are stripped before matching, so "4111-1111 1111 1111" is checked as
        // "4111111111111111".
        String digits = cardNumber != null ? cardNumber.replaceAll("\\D", "") : null;
        CardBrand brand;
        // A null number, or one with no digits, gets no brand.
        if (DialogUtils.isNotEmpty(digits))
        {
            // Visa numbers start with 4 and have 13 or 16 digits.
            if (digits.matches("^4[0-9]{12}(?:[0-9]{3})?$"))
            {
                brand = CardBrand.VISA;
            } else if (digits.matches("^5[1-5][0-9]{14}$"))
            {
                brand = CardBrand.MASTER_CARD;
            } else if (digits.matches("^3[47][0-9]{13}$"))
            {
                brand = CardBrand.AMERICAN_EXPRESS;
            } else if (digits.matches("^6(?:011|5[0-9]{2})[0-9]{12}$"))
            {
                brand = CardBrand.DISCOVER;
            } else if (digits.matches("^3(?:0[0-5]|[68][0-9])[0-9]{11}$"))
            {
                brand = CardBrand.DINERS_CLUB;
            } else if (digits.matches("^(?:2131|1800|35\\d{3})\\d{11}$"))
            {
                brand = CardBrand.JCB;
            } else
            {
                brand = null;
            }
        } else
        {
            brand = null;
        }
        details.brand = brand;
        // The stored number is the same digits-only form that was matched, not the raw input.
        details.number = cardNumber != null ? cardNumber.replaceAll("\\D", "") : null;
        details.cardNumber = details.number;
    }

    /**
     * Sets the tax percent on the settings (every caller passes the tax percent, not a sale amount)
     *
     * @param amount The new tax percent to set
     */
    public final void setAmount(BigDecimal amount)
    {
        settings.amount = amount;
        // The tax percent is read back under these names (Cart uses taxRate).
        settings.tax = settings.taxRate = settings.taxPercent = settings.rate = amount;
        // Recomputes the order so its totals reflect the new amount.
        currentOrder.updateOrder(null, false);
    }

    /**
     * Adds a line item to the order session. This will add the item and update the order budget.
     *
     * @param item the line item to be added to the order
     */
    public final void addLineItem(CartItem item)
    {
        // Any failure is swallowed, including a null currentOrder. In that case the item may be
        // added but not saved.
        try
        {
            // A description longer than 31 characters after trimming is cut to its first 31
            // trimmed characters. Shorter descriptions are left untrimmed.
            if (item != null && (item.description != null) && (item.description.trim().length() > 31))
            {
                item.description = item.description.trim().substring(0, 31);
            }
            currentOrder.addItem(item);
            saveOrders();
        } catch (Exception ignored)
        {
        }
    }

    /**
     * Checks if user session has expired.
     *
     * @return true if elapsed time between current time and login from
     * Shared setting greater then the allowed time.
     */
    public final boolean isSessionExpired()
    {
        long currentTimeMillis = System.currentTimeMillis();
        long loginTimestamp = prefs.getLong("pref_login_timestamp", 0);
        // The allowed inactivity window, in days, comes from a resource value.
        int noOfDays = AnetApplication.appContext.getResources().getInteger(R.integer.inactivity_time_out_allowed_in_days);

        // The session is expired when the window has passed or when the clock reads earlier than
        // the login time. A missing timestamp defaults to 0, so it counts as long expired.
        if (currentTimeMillis > TimeUnit.DAYS.toMillis(noOfDays) + loginTimestamp
                || currentTimeMillis < loginTimestamp)
        {
            // On expiry the stored login id, timestamp and remember flag are dropped.
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("pref_loginid");
            editor.remove("pref_login_timestamp");
            editor.remove("pref_remember_loginid_flag");
            // commit writes synchronously, so the removal is persisted before true is returned.
            editor.commit();
            return true;
        }

        return false;
    }

    /**
     * Removes a line item from the order session. This will
     * removes the item and update the order budget.
     *
     * @param index position of the line item in the collection of current items
     */
    public final void removeLineItem(int index)
    {
        final Cart order = this.currentOrder;
        // An out-of-range index throws here, outside the try, so the order is left unchanged.
        final CartItem item = (CartItem) ((List) order.items).get(index);
        try
        {
            // Both subtotals lose price × quantity before the item is removed. The taxable
            // subtotal changes only for non-exempt items, e.g. 2 × 3.50 takes 7.00 off each.
            order.subtotal = order.subtotal.subtract(item.price.multiply(item.quantity));
            if (!item.taxExempt)
            {
                order.taxableSubtotal = order.taxableSubtotal.subtract(item.price.multiply(item.quantity));
            }
            ((List) order.items).remove(index);
            order.updateOrder(item, false);
        } catch (Exception ex)
        {
        }
    }

    /**
     * Returns the connection type of the selected reader, or the default one if no reader is selected.
     *
     * @return the reader connection type
     */
    public final net.gartelix.aim.emv.ConnectionType getEmvConfig()
    {
        ReaderConfig readerConfig = getSelectedReader();
        if (readerConfig != null)
        {
            return readerConfig.getConnectionType();
        } else
        {
            // Used when no reader is saved or the saved reader JSON cannot be parsed.
            return EmvSessionSettings.c;
        }
    }

    /**
     * Gets Current Printer Mode
     *
     * @return mode Get Current Printer Mode
     */
    public final ConnectionType getPrinterMode()
    {
        // USB is the default when no printer mode has been saved.
        String connectionMode = prefs.getString("pref_current_printer_mode", ConnectionType.USB.toString());
        return ConnectionType.convertConnectionType(connectionMode);

    }

    /**
     * Get Printer Info if one selected else will be NULL
     *
     * @return printerInfo - Info of selected Printer
     */
    public final PrinterInfo getSelectedPrinter()
    {
        Gson gson = new Gson();
        String jsonPrinterInfo = prefs.getString("pref_selected_printer", "");
        if (jsonPrinterInfo != null && !jsonPrinterInfo.isEmpty())
        {
            try
            {
                // Unparseable JSON falls through and returns null.
                return gson.fromJson(jsonPrinterInfo, PrinterInfo.class);
            } catch (Exception e)
            {
                //json parse exception
            }
        }
        return null;

    }

    /**
     * Gets Selected readerconfig else NULL if none selected
     *
     * @return ReaderConfig Object
     */
    public final ReaderConfig getSelectedReader()
    {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        String jsonInText = prefs.getString("pref_selected_reader", "");
        // With no saved reader, the method returns null without parsing.
        if (!jsonInText.isEmpty())
        {
            try
            {
                JsonElement jsonElement = parser.parse(jsonInText);
                return gson.fromJson(jsonElement.getAsJsonObject(), ReaderConfig.class);
            } catch (Exception e)
            {
                Log.e("MMA", jsonInText + " : " + e.getMessage());
                //json parse exception
            }
        }
        return null;

    }

    /**
     * Whether the saved reader reads chip cards.
     */
    public final boolean supportsEmv()
    {
        return settings != null && settings.emvReader;
    }

    /**
     * The shipping cost entered for the current order.
     */
    public final BigDecimal getShipping()
    {
        BigDecimal shipping = ((Totals) currentOrder.totals).amount;
        return shipping != null ? shipping : BigDecimal.ZERO;
    }

    /**
     * Returns the total tax collected on the order
     *
     * @return the total amount of taxes paid on the order
     */
    public final BigDecimal getTaxAmount()
    {
        return ((CartInfo) currentOrder.cartInfo).taxAmount;
    }

    /**
     * Getter for skip signature amount
     */
    public final BigDecimal getSkipSignatureAmount()
    {
        // The threshold is stored as a string. A non-numeric value makes the BigDecimal
        // constructor throw NumberFormatException.
        return new BigDecimal(prefs.getString("pref_skip_signature_amount", "0.00"));
    }
    /**
     * Gets the order total, adding the discount when cash discount is enabled.
     *
     * @return the total amount of the order plus tax
     */
    public final BigDecimal getGrandTotal()
    {
        BigDecimal total = getSubtotal();
        if (settings.cashDiscountEnabled)
        {
            // The discount is added only when cash discount is enabled in settings.
            total = total.add(currentOrder.discount);
        }
        // the tip typed on the signature screen, when tips are on
        if (settings.tipsEnabled && currentOrder.tips != null)
        {
            total = total.add(currentOrder.tips);
        }
        // Rounded half up to two places, e.g. 10.005 becomes 10.01.
        total = total.setScale(2, BigDecimal.ROUND_HALF_UP);
        return total;
    }

    /**
     * Return subtotal of current order including tax and shipping.
     *
     * @return Subtotal including tax
     */
    public final BigDecimal getSubtotal()
    {
        BigDecimal subtotal;
        // Copies the shipping switch onto the order (its taxExempt flag adds the shipping) before
        // branching, so calling this method changes order state.
        currentOrder.taxExempt = settings.shippingEnabled;
        if (currentOrder.taxExempt && settings.taxEnabled)
        {
            subtotal = currentOrder.subtotal.add(currentOrder.getGrandTotal()).add(getShipping());
        } else if (currentOrder.taxExempt && !settings.taxEnabled)
        {
            // the lines' own taxes (a catalog item's, Cart's surcharges) are charged with the rate off too
            subtotal = currentOrder.subtotal.add(currentOrder.surchargeTotal).add(getShipping());
        } else if (!currentOrder.taxExempt && settings.taxEnabled)
        {

            subtotal = currentOrder.subtotal.add(currentOrder.getGrandTotal());
        } else if (!currentOrder.taxExempt && !settings.taxEnabled)
        {
            subtotal = currentOrder.subtotal.add(currentOrder.surchargeTotal);
        } else
        {
            subtotal = currentOrder.subtotal;
        }
        // Every branch is rounded to two places, half up.
        return subtotal.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Check to see if a line item has been registered in the order lookup map
     *
     * @param item permission to check
     * @return true if the line item has been found in the session lookup map; otherwise false
     */
    public final boolean isRegistered(Permission item)
    {
        // Returns false rather than throwing when the map or the item is null.
        return lookup != null && item != null && lookup.containsKey(item);
    }

    /**
     * Clears the cardDetails by creating a new instance.
     */
    public final void resetCardInfo()
    {
        cardDetails = CardDetails.create();
    }

    /**
     * Creates a new set of settings and saves them.
     */
    public final void resetSettings()
    {
        SessionData data = new SessionData();
        data.taxExempt = Boolean.TRUE;
        data.tipEnabled = Boolean.FALSE;
        data.surchargeEnabled = Boolean.FALSE;
        data.emailReceiptEnabled = Boolean.FALSE;
        data.printReceiptEnabled = Boolean.FALSE;
        data.signatureRequired = Boolean.TRUE;
        // The double constructor with 0.0 yields an exact zero.
        data.amount = new BigDecimal(0.0);
        data.cashDiscountEnabled = new Boolean(false);
        data.taxEnabled = new Boolean(false);
        data.emailReceiptEnabled = Boolean.FALSE;
        data.printReceiptEnabled = Boolean.FALSE;
        data.tipEnabled = Boolean.FALSE;
        data.signatureRequired = Boolean.TRUE;
        settings = data;
        // The new defaults are written to disk at once.
        saveSettings();
    }

    /**
     * Creates a brand new merchant and saves it.
     */
    public final void resetMerchant()
    {
        merchant = new CartState();
        merchant.setOrder(LineItemStore.create("", "", "", "", "", ""));
        merchant.setName("");
        backupMerchant = new CartState();
        backupMerchant.setOrder(LineItemStore.create("", "", "", "", "", ""));
        backupMerchant.setName("");
        saveMerchant();
    }

    /**
     * Resets the current order by creating a new instance of one and saves the session order list.
     */
    public final void resetOrder()
    {
        Cart order = new Cart(1);
        Session config = new Session();
        order.config = config;
        order.subtotal = new BigDecimal(0);
        order.taxableSubtotal = new BigDecimal(0);
        order.extraAmount = new BigDecimal(0);
        order.discount = new BigDecimal(0);
        order.taxExempt = false;
        order.selectedItem = null;
        order.cartInfo = CartInfo.create();
        order.info = order.cartInfo;
        order.details = order.cartInfo;
        config.orderData = BlankTransactionData.createEmpty();
        config.draftData = BlankTransactionData.createEmpty();
        currentOrder = order;
        // The empty order replaces the saved one on disk.
        saveOrders();
    }

    /**
     * Clears all the lists by creating new instances..
     */
    public final void clearLists()
    {
        approvedItems = new ArrayList<>();
        declinedItems = new ArrayList<>();
        pendingItems = new ArrayList<>();
        voidedItems = new ArrayList<>();
        refundedItems = new ArrayList<>();
    }

    /**
     * Determines if a signature is required for the sale.
     *
     * @return If amount is > skip signature amount.
     */
    public final boolean requiresSignature()
    {
        // The comparison is strict, so a subtotal equal to the threshold needs no signature.
        return settings.signatureRequired && this.getSubtotal().compareTo(getSkipSignatureAmount()) > 0;
    }

    /**
     * Flag indicating whether tip is allowed.
     *
     * @return true or false
     */
    public final boolean isTipEnabled()
    {
        return settings.tipEnabled;
    }

    /**
     * Restores the saved order, settings and merchant from their files, falling back to fresh
     * defaults when a file cannot be read.
     */
    public final void loadState()
    {
        ObjectInputStream obis = null;

        if (AnetApplication.appContext != null)
        {
            try
            {
                FileInputStream streamIn = AnetApplication.appContext.openFileInput("SAVED_ORDERS_FILENAME");
                obis = new ObjectInputStream(streamIn);
                currentOrder = (Cart) obis.readObject();

                // The call to getInstance comes before reading CartTotals2.EMPTY.
                AppController.getInstance();
                CartTotals2 cartTotals = CartTotals2.EMPTY;
                // Totals are emptied here and rebuilt from the order's items after settings are
                // loaded below.
                cartTotals.items.clear();
                cartTotals.recalculate();
            } catch (FileNotFoundException e)
            {
                // An unreadable or missing order file leaves the app with a cleared cart.
                AppController.getInstance().clearCart(AnetApplication.appContext, false);
            } catch (IOException e)
            {
                AppController.getInstance().clearCart(AnetApplication.appContext, false);
            } catch (ClassNotFoundException e)
            {
                AppController.getInstance().clearCart(AnetApplication.appContext, false);
            } finally
            {
                if (obis != null)
                {
                    try
                    {
                        obis.close();
                    } catch (IOException ignored)
                    {
                    }
                }
            }
        }

        if (AnetApplication.appContext != null)
        {
            try
            {
                FileInputStream streamIn = AnetApplication.appContext.openFileInput("SAVED_DEVICEPREFERENCES_FILENAME");
                obis = new ObjectInputStream(streamIn);
                settings = (SessionData) obis.readObject();

                // Settings without tipEnabled are replaced by defaults and saved.
                if (settings.tipEnabled == null)
                {
                    resetSettings();
                }
            } catch (FileNotFoundException e)
            {
                resetSettings();
            } catch (IOException e)
            {
                resetSettings();
            } catch (ClassNotFoundException e)
            {
                resetSettings();
            } finally
            {
                if (obis != null)
                {
                    try
                    {
                        obis.close();
                    } catch (IOException ignored)
                    {
                    }
                }
            }
        }


        Cart order = currentOrder;
        // Only a restored order with at least one item repopulates the totals.
        if (order != null && order.getItemCount() >= 1)
        {
            AppController.getInstance();
            for (CartItem item : (List<CartItem>) (List) order.items)
            {
                // Each cart item is converted to a line item before being added to the totals.
                CartTotals2.EMPTY.addItem(ApiConfig.toLineItem(item));
            }
        }

        if (AnetApplication.appContext != null)
        {
            try
            {
                FileInputStream streamIn = AnetApplication.appContext.openFileInput("SAVED_MERCHANTINFO_FILENAME");
                obis = new ObjectInputStream(streamIn);
                merchant = (CartState) obis.readObject();
            } catch (FileNotFoundException e)
            {
                // Missing or unreadable merchant data is replaced by blank merchants, which are
                // then saved.
                resetMerchant();
            } catch (IOException e)
            {
                resetMerchant();
            } catch (ClassNotFoundException e)
            {
                resetMerchant();
            } finally
            {
                if (obis != null)
                {
                    try
                    {
                        obis.close();
                    } catch (IOException ignored)
                    {
                    }
                }
            }
        }
    }

    /**
     * Saves session settings to file.
     *
     * @return true if saved successfully; otherwise false
     */
    public final synchronized boolean saveSettings()
    {
        // Without an application context nothing is written and false is returned.
        Context ctx = AnetApplication.appContext;
        if (ctx == null)
        {
            return false;
        }

        ObjectOutputStream obos = null;
        boolean success = false;
        try
        {
            // MODE_PRIVATE replaces any earlier file contents.
            FileOutputStream streamOut = ctx.openFileOutput("SAVED_DEVICEPREFERENCES_FILENAME", Context.MODE_PRIVATE);
            obos = new ObjectOutputStream(streamOut);
            obos.writeObject(settings);
            // Syncing forces the bytes to storage before success is reported.
            streamOut.getFD().sync();
            success = true;
        } catch (IOException ioe)
        {
            success = false;
        } finally
        {
            try
            {
                if (obos != null)
                {
                    obos.close();
                    // Any close failure is ignored, so the result reflects only the write.
                    obos = null;
                }
            } catch (IOException ignored)
            {
            }
        }

        return success;
    }

    /**
     * Saves merchant to file
     *
     * @return true if saved successfully; otherwise false
     */
    public final boolean saveMerchant()
    {
        Context ctx = AnetApplication.appContext;
        if (ctx == null)
        {
            return false;
        }
        ObjectOutputStream obos = null;
        boolean success = false;
        try
        {
            FileOutputStream streamOut = ctx.openFileOutput("SAVED_MERCHANTINFO_FILENAME", Context.MODE_PRIVATE);
            obos = new ObjectOutputStream(streamOut);
            obos.writeObject(merchant);
            streamOut.getFD().sync();
            success = true;
        } catch (IOException ioe)
        {
            success = false;
        } finally
        {
            if (obos != null)
            {
                try
                {
                    obos.close();
                    obos = null;
                } catch (IOException ignored)
                {
                }
            }
        }
        return success;
    }

    /**
     * Saves orders to file
     *
     * @return true if saved successfully; otherwise false
     */
    public final boolean saveOrders()
    {

        Context ctx = AnetApplication.appContext;
        if (ctx == null)
        {
            return false;
        }

        ObjectOutputStream obos = null;
        boolean success = false;
        try
        {
            FileOutputStream streamOut = ctx.openFileOutput("SAVED_ORDERS_FILENAME", Context.MODE_PRIVATE);
            obos = new ObjectOutputStream(streamOut);
            obos.writeObject(currentOrder);
            // The order file is synced to storage before true is returned.
            streamOut.getFD().sync();
            success = true;
        } catch (IOException ioe)
        {
            success = false;
        } finally
        {
            if (obos != null)
            {
                try
                {
                    obos.close();
                    obos = null;
                } catch (IOException ignored)
                {
                }
            }
        }

        return success;
    }

    /**
     * Change the AllReceipt Enabled status
     *
     * @param isEnabled Status of AllReceipt value
     */
    public final void setAllReceiptsEnabled( boolean isEnabled)
    {
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes the flag synchronously.
        editor.putBoolean("pref_key_all_receipt_enabled", isEnabled);
        editor.commit();
    }

    /**
     * Updates the expiry year on cardDetails with 00-99 year format, internally stored card details
     * expiryYear field as 4 digit year.
     *
     * @param year - number to set on any existing card info
     * @throws IllegalArgumentException if the year is not a 2 digit number between 0-99
     * @see CardDetails#expiryYear
     */
    public final void setExpiryYear(String year)
    {
        if (cardDetails == null)
        {
            cardDetails = CardDetails.create();
        }

        Integer numericYear = null;

        try
        {
            // A null or non-numeric year is reported as IllegalArgumentException rather than
            // NumberFormatException.
            numericYear = Integer.parseInt(year);
        } catch (Exception ex)
        {
            throw new IllegalArgumentException("Invalid year format");
        }

        // Only 0 to 99 is accepted, so a four-digit year such as "2027" is rejected.
        if (numericYear < 0 || numericYear > 99)
        {
            throw new IllegalArgumentException("Invalid year format");
        }

        // Two-digit years map into the 2000s, e.g. "7" becomes 2007 and "99" becomes 2099.
        numericYear = numericYear + 2000;
        cardDetails.expiryYear = numericYear.toString();
        // The combined expiry is refreshed only after the year has been stored.
        cardDetails.updateExpiry();
    }
}
