/*
 * Static hub for the merchant app: it holds the signed-in merchant client, the environments, the
 * last-activity time and a lazily built singleton carrying device ids and a user-agent string.
 * Cart methods keep two lists in step: the current order in SessionState and the items of
 * CartTotals2.EMPTY, with indices that must match across both. Server work such as payment,
 * refund, receipt email, logout and lookups is not done here. Each request goes as an Intent to
 * AnetService or MerchantDetailsService, tagged with a TYPE extra and a result receiver.
 * Credential refreshes stamp the activity time, which isSessionExpired measures against a
 * fifteen-minute limit.
 */
package app.callbacks;

import net.gartelix.mobilemerchantandroid.R;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import api.ApiClient;
import env.Environment2;
import payment.TransactionType;

import app.cart.Cart;
import app.cart.SessionState;
import app.cart2.CartTotals2;
import app.printer.IdTechSwiper;
import app.printer.MagTekSwiper;
import app.printer.SwiperController;
import app.printer.SwiperHolder;
import app.printer.SwiperType;

import auth.AuthSession;

import cards.CardCode;

import app.input.CurrencyFormatter;

import magtek.MagtekReader;

import model.CartInfo;
import model.CartItem;
import model.TaxInfo;

import app.model.CartEntry;
import app.money.MerchantSession;

import idtech.IdTechReader;

import result.ResultCode;

import base.LineItemStore;

import util.ApiConfig;

import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.jar.Manifest;

import net.gartelix.aim.emv.TransactionResult;
import net.gartelix.aim.emv.EmvTransactionType;
import net.gartelix.mobilemerchantandroid.AnetApplication;
import net.gartelix.mobilemerchantandroid.anet.AnetService;
import net.gartelix.mobilemerchantandroid.anet.MerchantDetailsService;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;

public final class AppController {
    /**
     * Singleton made on demand by getInstance; null until then.
     */
    public static AppController instance;
    /**
     * Epoch milliseconds of the last credential update. It is stamped by applyMerchantResponse and
     * refreshCredentials, read by isSessionExpired, and zero before the first stamp.
     */
    public static long lastActivityMillis;
    /**
     * Becomes true only when resetCardReaders runs to its end without an exception.
     */
    public static boolean initialized;
    /**
     * Set by buildUserAgent to "Android(" plus a GSM-, CDMA- or X- prefix, country, operator code
     * and operator name, cut to 60 characters; without telephony it is "Android(WIFI)".
     */
    public String deviceNetworkInfo;
    public String androidId;
    public String label;
    /**
     * Built by buildUserAgent as model=<device model>;sdk=<SDK version>;app=<app version>.
     */
    public String userAgent;
    /**
     * Its authentication is replaced on each credential refresh, and buildTransactionRequest,
     * applyMerchantResponse and refreshCredentials all read it.
     */
    public static ApiClient merchantAuth;
    public static Environment2 environment;
    public static net.gartelix.sku.CurveHolder skuConfig;
    /**
     * Card codes that hasMatchingCard looks for among the session's recent items; null makes that
     * check false.
     */
    public ArrayList activeCodes;
    public static net.gartelix.sku.SkuEnvironment skuEnvironment;
    /**
     * Nothing in this class assigns it, so it must be set before cacheBitmap or getCachedBitmap is
     * called.
     */
    public BitmapLruCache imageCache;

    /**
     * Prepares SessionState's pending item for a custom sale without adding it to the cart. The
     * price is stripped of currency symbols, the quantity is 1, and the id is one past the order's
     * item count, so an order of 3 items gives id "4". An empty name falls back to the default
     * item name resource. The item gets a zero-rate, zero-amount sales tax record that points back
     * to it.
     */
    public static void addCustomItem(String name, String price) {
        SessionState.getInstance().pendingItem = CartItem.create();
        SessionState.getInstance().pendingItem.setPrice(CurrencyFormatter.stripCurrencySymbols(price));
        SessionState.getInstance().pendingItem.setQuantity("1");
        SessionState.getInstance().pendingItem.id = String.valueOf(SessionState.getInstance().currentOrder.getItemCount() + 1);
        if (ApiConfig.isEmpty(name)) {
            SessionState.getInstance().pendingItem.name = AnetApplication.appContext.getResources().getString(R.string.default_item_name);
        } else {
            SessionState.getInstance().pendingItem.name = name;
        }

        SessionState.getInstance().pendingItem.description = "";
        SessionState.getInstance().pendingItem.keyedEntry = false;
        CartItem item = SessionState.getInstance().pendingItem;
        BigDecimal zero = BigDecimal.ZERO;
        TaxInfo taxInfo = new TaxInfo();
        taxInfo.item = item;
        taxInfo.rate = zero;
        taxInfo.amount = zero;
        taxInfo.name = "General Sales Tax";
        item.taxInfo = taxInfo;
    }

    /**
     * Adds a CartItem or a CartEntry to both the session order and the CartTotals2.EMPTY list,
     * converting through ApiConfig so each list gets its own type; any other object is ignored.
     * The limit of 30 is counted on the totals' list. With 30 present nothing is added, and a
     * toast is shown only when context is not null.
     */
    public static void addToCart(int index, Context context, Object item) {
        if (item instanceof CartItem) {
            CartItem cartItem = (CartItem) item;
            CartTotals2 totals = CartTotals2.EMPTY;
            boolean hasRoom;
            if (totals.items.size() < 30) {
                hasRoom = true;
            } else {
                hasRoom = false;
            }

            if (hasRoom) {
                SessionState.getInstance().addLineItem(cartItem);
                // Index -1 appends; any other value inserts at that position, in the session's
                // lines too, so that both lists keep the same order.
                if (index != -1) {
                    totals.insertItem(index, ApiConfig.toCartEntry(cartItem));
                    moveLineItem(cartItem, index);
                } else {
                    totals.addItem(ApiConfig.toCartEntry(cartItem));
                }
            } else if (context != null) {
                Toast.makeText(context, "Can not add more than 30 items in Cart", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (item instanceof CartEntry) {
                CartEntry entry = (CartEntry) item;
                CartTotals2 totals = CartTotals2.EMPTY;
                boolean hasRoom;
                if (totals.items.size() < 30) {
                    hasRoom = true;
                } else {
                    hasRoom = false;
                }

                if (hasRoom) {
                    CartItem line = ApiConfig.toCartItem(entry);
                    SessionState.getInstance().addLineItem(line);
                    if (index != -1) {
                        totals.insertItem(index, entry);
                        moveLineItem(line, index);
                    } else {
                        totals.addItem(entry);
                    }
                } else if (context != null) {
                    Toast.makeText(context, "Can not add more than 30 items in Cart", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /** Moves the session's just-added line to index, as the totals' list holds it there. */
    private static void moveLineItem(CartItem line, int index) {
        java.util.List lines = (java.util.List) SessionState.getInstance().currentOrder.items;
        // If the line is no longer in the list, nothing moves and nothing is saved. After the
        // removal, index must be at most the list's size, or add throws IndexOutOfBoundsException.
        if (lines.remove(line)) {
            lines.add(index, line);
            SessionState.getInstance().saveOrders();
        }
    }

    /**
     * Records activity and adopts the session token from a transaction result, keeping the current
     * login id and the device's androidId. getInstance runs first so that androidId has been
     * filled. A null token keeps the old credentials. Any exception, including one from a null
     * merchantAuth, is swallowed and leaves the credentials unchanged.
     */
    public static void applyMerchantResponse(TransactionResult response) {
        getInstance();
        lastActivityMillis = Calendar.getInstance().getTimeInMillis();

        try {
            AuthSession session = AuthSession.create(merchantAuth.authentication.loginId, response.sessionToken, getInstance().androidId);
            if (response.sessionToken != null) {
                merchantAuth.authentication = session;
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Empties the session order and the totals' list, then recomputes the totals so they read as
     * an empty cart. The ACTION_REMOVED_ALL_CART_ITEMS action goes out through
     * ApiConfig.sendAction only when notify is true.
     */
    public static void clearCart(Context context, boolean notify) {
        SessionState.getInstance().resetOrder();
        CartTotals2 totals = CartTotals2.EMPTY;
        totals.items.clear();
        totals.recalculate();
        if (notify) {
            ApiConfig.sendAction(context, "ACTION_REMOVED_ALL_CART_ITEMS", "");
        }

    }

    /**
     * Asks AnetService to email a transaction's receipt, with the result delivered to receiver. It
     * does nothing when activity or receiver is null or either id is empty, and a failure to start
     * the service is swallowed.
     */
    public static void emailReceipt(FragmentActivity activity, String emailId, String transactionId, ResultDispatcher receiver) {
        boolean hasArguments;
        if (activity != null && receiver != null) {
            hasArguments = true;
        } else {
            hasArguments = false;
        }

        if (hasArguments) {
            boolean hasIds;
            if (!ApiConfig.isEmpty(transactionId) && !ApiConfig.isEmpty(emailId)) {
                hasIds = true;
            } else {
                hasIds = false;
            }

            if (hasIds) {
                try {
                    Intent intent = new Intent(activity.getApplicationContext(), AnetService.class);
                    intent.putExtra("TYPE", "EXTRA_TYPE_EMAIL_TRANSACTION_RECEIPT");
                    intent.putExtra("EXTRA_RESULT_RECEIVER", receiver);
                    intent.putExtra("EXTRA_TRANSACTION_ID", transactionId);
                    intent.putExtra("EXTRA_EMAIL_ID", emailId);
                    activity.getApplicationContext().startService(intent);
                } catch (Exception ignored) {
                }
            }
        }

    }

    /**
     * Turns Bluetooth on when it is off. It needs a device with Bluetooth, because
     * getDefaultAdapter returns null otherwise.
     */
    public static void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean enabled = adapter.isEnabled();
        if (!enabled) {
            adapter.enable();
        }

    }

    /**
     * Asks MerchantDetailsService for merchant details. Unlike the other requests it has no null
     * check; a null context ends in the swallowed exception, and nothing is sent.
     */
    public static void fetchMerchantDetails(Context context, ResultDispatcher receiver) {
        try {
            Intent intent = new Intent(context.getApplicationContext(), MerchantDetailsService.class);
            intent.putExtra("TYPE", "EXTRA_TYPE_MERCHANT_DETAILS");
            intent.putExtra("EXTRA_RESULT_RECEIVER", receiver);
            context.getApplicationContext().startService(intent);
        } catch (Exception ignored) {
        }

    }

    /**
     * Asks AnetService for the store list; a null activity or receiver sends nothing.
     */
    public static void fetchStoreList(FragmentActivity activity, ResultDispatcher receiver) {
        boolean hasArguments;
        if (activity != null && receiver != null) {
            hasArguments = true;
        } else {
            hasArguments = false;
        }

        if (hasArguments) {
            try {
                Intent intent = new Intent(activity.getApplicationContext(), AnetService.class);
                intent.putExtra("TYPE", "EXTRA_TYPE_SKU_STORE_LIST");
                intent.putExtra("EXTRA_RESULT_RECEIVER", receiver);
                activity.getApplicationContext().startService(intent);
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Asks AnetService for unsettled transactions; a null activity or receiver sends nothing.
     */
    public static void fetchUnsettledTransactions(FragmentActivity activity, ResultDispatcher receiver) {
        boolean hasArguments;
        if (activity != null && receiver != null) {
            hasArguments = true;
        } else {
            hasArguments = false;
        }

        if (hasArguments) {
            try {
                Intent intent = new Intent(activity.getApplicationContext(), AnetService.class);
                intent.putExtra("TYPE", "EXTRA_TYPE_UNSETTLED_TRANSACTION");
                intent.putExtra("EXTRA_RESULT_RECEIVER", receiver);
                activity.getApplicationContext().startService(intent);
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Builds an AUTH_CAPTURE EMV payment request for the session's current order and subtotal,
     * using merchantAuth. It throws IllegalArgumentException when the client or subtotal is null
     * or the client has no authentication. It also rewrites the order's tax and shipping labels in
     * place, and sets EMV statics that outlive the request.
     */
    public static net.gartelix.aim.emv.EmvPaymentRequest buildTransactionRequest() {
        SessionState session = SessionState.getInstance();
        ApiClient client = merchantAuth;
        BigDecimal amount = session.getSubtotal();
        if (client == null || amount == null) {
            throw new IllegalArgumentException();
        }
        if (client.authentication == null) {
            throw new IllegalArgumentException("Merchant authentication cannot be empty");
        }
        TransactionType transactionType = TransactionType.AUTH_CAPTURE;
        net.gartelix.aim.emv.EmvPaymentRequest transaction = new net.gartelix.aim.emv.EmvPaymentRequest();
        transaction.q = "EMV.PAYMENT.AnywhereCommerce.Walker";
        EmvTransactionType goodsType = transaction.r = EmvTransactionType.GOODS;
        transaction.a = client;
        transaction.j = transactionType;
        transaction.i = amount;
        // Rounds to cents with rounding mode 4, ROUND_HALF_UP, so a subtotal of 12.345 becomes
        // 12.35.
        transaction.i = amount.setScale(2, 4);
        // Two fixed fraction digits and no grouping turn 1234.5 into "1234.50" rather than
        // "1,234.5".
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
        format.setGroupingUsed(false);
        transaction.n = format.format(transaction.i);
        transaction.r = goodsType;
        // screen size category picks the terminal id
        Resources resources = AnetApplication.appContext.getResources();
        // The low four bits of screenLayout are the size class: 1 (small) and 2 (normal) give
        // A1000022, while large, xlarge or undefined give A1000023.
        transaction.m = (resources.getConfiguration().screenLayout & 0xf) != 2
                && (resources.getConfiguration().screenLayout & 0xf) != 1 ? "A1000023" : "A1000022";
        Cart order = session.currentOrder;
        CartInfo info = (CartInfo) order.info;
        info.taxLabel = "Sales Tax";
        info.shippingLabel = "Shipping Cost";
        transaction.f = info;
        transaction.d = order.details;
        transaction.e = order;
        // SWIPE_OR_INSERT is chosen only when the session supports EMV, a recent card code is in
        // activeCodes and swipeOnly is off. If any one of these fails, SWIPE_ONLY is used.
        if (SessionState.getInstance().supportsEmv() && getInstance().hasMatchingCard()
                && !SessionState.getInstance().settings.swipeOnly) {
            net.gartelix.aim.emv.EmvSessionSettings.b = net.gartelix.aim.emv.InputMode.SWIPE_OR_INSERT;
        } else {
            net.gartelix.aim.emv.EmvSessionSettings.b = net.gartelix.aim.emv.InputMode.SWIPE_ONLY;
        }
        net.gartelix.aim.emv.EmvSessionSettings.c = SessionState.getInstance().getEmvConfig();
        if (!ApiConfig.isEmpty(null)) {
            if (transaction.k == null) {
                transaction.k = new Hashtable<>();
            }
            transaction.k.put("NOTES", null);
        }
        return transaction;
    }

    /**
     * Stores bitmap under key unless it is null or the key already has an entry, so the first
     * bitmap cached for a key stays.
     */
    public final void cacheBitmap(Bitmap bitmap, String key) {
        if (bitmap != null) {
            if (this.getCachedBitmap(key) == null) {
                BitmapLruCache cache = this.imageCache;
                cache.put(key, bitmap);
            }

        }
    }

    /**
     * Asks AnetService for one transaction's details; any null argument sends nothing.
     */
    public static void getTransactionDetails(FragmentActivity activity, String transactionId, ResultDispatcher receiver) {
        boolean hasArguments;
        if (activity != null && transactionId != null && receiver != null) {
            hasArguments = true;
        } else {
            hasArguments = false;
        }

        if (hasArguments) {
            try {
                Intent intent = new Intent(activity.getApplicationContext(), AnetService.class);
                intent.putExtra("TYPE", "EXTRA_TYPE_GET_TRANSACTION_DETAILS");
                intent.putExtra("EXTRA_TRANSACTION_ID", transactionId);
                intent.putExtra("EXTRA_RESULT_RECEIVER", receiver);
                activity.getApplicationContext().startService(intent);
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Returns null when the key is absent or its entry has been evicted.
     */
    public final Bitmap getCachedBitmap(String key) {
        return (Bitmap) this.imageCache.get(key);
    }

    /**
     * Creates the singleton on first use. The strings start empty, then buildUserAgent fills
     * androidId, deviceNetworkInfo and userAgent, while label stays empty.
     */
    public static AppController getInstance() {
        AppController controller = instance;
        if (controller == null) {
            controller = new AppController();
            controller.deviceNetworkInfo = "";
            controller.androidId = "";
            controller.label = "";
            controller.userAgent = "";
            controller.buildUserAgent();
            instance = controller;
        }

        return controller;
    }

    /**
     * True only when the first element is ResultCode.E00007. A null list, an empty list or a null
     * first element gives false. Later elements are never checked, so a list with E00007 in second
     * place gives false.
     */
    public static boolean hasFirstEntryCode(ArrayList codes) {
        boolean matches = false;
        if (codes != null && codes.size() > 0 && codes.get(0) != null) {
            ResultCode first = (ResultCode) codes.get(0);
            if (first.compareTo(ResultCode.E00007) == 0) {
                matches = true;
            }
        }

        return matches;
    }

    /**
     * Restores defaults and rebuilds the card-reader stack. Unset environments fall back to
     * PRODUCTION, the user agent is rebuilt and the session state reloaded. An existing
     * idTechSwiper reader is stopped and released, and a connected magTekSwiper reader is stopped
     * and closed, before the holder is dropped. MAGTEK and then ID_TECH are initialized, with
     * SessionState lists cleared between them, and the type is left UNKNOWN. An exception stops
     * the sequence where it is, and initialized stays unchanged.
     */
    public final void resetCardReaders() {
        if (environment == null) {
            environment = Environment2.PRODUCTION;
        }

        if (skuEnvironment == null) {
            skuEnvironment = net.gartelix.sku.SkuEnvironment.PRODUCTION;
        }

        try {
            this.buildUserAgent();
            SessionState.getInstance().loadState();
            SwiperHolder.getInstance();
            if (SwiperHolder.instance != null) {
                SwiperController controller = SwiperController.getInstance();
                IdTechSwiper idTechSwiper = controller.idTechSwiper;
                if (idTechSwiper != null) {
                    IdTechReader reader = idTechSwiper.reader;
                    if (reader != null) {
                        reader.device.stop();
                        idTechSwiper.reader.release();
                        idTechSwiper.reader = null;
                    }

                    controller.idTechSwiper = null;
                }

                MagTekSwiper magTekSwiper = controller.magTekSwiper;
                if (magTekSwiper != null) {
                    MagtekReader magtekReader = magTekSwiper.reader;
                    if (magtekReader != null && magtekReader.connected) {
                        magTekSwiper.stopReader();
                        magTekSwiper.reader.close();
                    }

                    controller.magTekSwiper = null;
                }

                SwiperHolder.instance = null;
            }

            SwiperHolder.getInstance().swiperController.initialize(SwiperType.MAGTEK);
            SessionState.getInstance().clearLists();
            SwiperHolder.getInstance().swiperController.initialize(SwiperType.ID_TECH);
            SwiperHolder.getInstance().swiperController.swiperType = SwiperType.UNKNOWN;
            initialized = true;
        } catch (Exception ignored) {
        }

    }

    /**
     * Asks AnetService to refund or void a transaction with the given AIM type. Activity, type,
     * id, settled amount and receiver must all be non-null. A CREDIT needs the card number and
     * returns silently without one; other types send it even when it is null.
     */
    public static void processRefund(FragmentActivity activity, String transactionType, String transactionId, String settledAmount, String cardNumber, ResultDispatcher receiver) {
        boolean hasArguments;
        if (activity != null && transactionType != null && receiver != null && transactionId != null && settledAmount != null) {
            hasArguments = true;
        } else {
            hasArguments = false;
        }

        if (hasArguments) {
            if (transactionType.equals(TransactionType.CREDIT.getNVPValue()) && cardNumber == null) {
                return;
            }

            try {
                Intent intent = new Intent(activity.getApplicationContext(), AnetService.class);
                intent.putExtra("TYPE", "EXTRA_TYPE_PROCESS_AIM_REFUND_VOID");
                intent.putExtra("EXTRA_RESULT_RECEIVER", receiver);
                intent.putExtra("EXTRA_TRANSACTION_ID", transactionId);
                intent.putExtra("EXTRA_SETTLED_AMOUNT", settledAmount);
                intent.putExtra("EXTRA_CREDIT_CARD_NUMBER", cardNumber);
                intent.putExtra("EXTRA_AIM_TRANSACTION_TYPE", transactionType);
                activity.getApplicationContext().startService(intent);
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Clears showOtaDialog, then asks AnetService to log out. Returns true once the service start
     * was requested, and false on a null argument or an exception.
     */
    public static boolean logout(FragmentActivity activity, ResultDispatcher receiver) {
        boolean hasArguments;
        if (activity != null && receiver != null) {
            hasArguments = true;
        } else {
            hasArguments = false;
        }

        if (hasArguments) {
            try {
                MainActivity.showOtaDialog = false;
                Intent intent = new Intent(activity.getApplicationContext(), AnetService.class);
                intent.putExtra("TYPE", "EXTRA_TYPE_LOGOUT");
                intent.putExtra("EXTRA_RESULT_RECEIVER", receiver);
                activity.getApplicationContext().startService(intent);
                return true;
            } catch (Exception ignored) {
                return false;
            }
        }

        return false;
    }

    /**
     * Asks AnetService to run the payment, always as AUTH_CAPTURE. Returns true once the service
     * start was requested, and false on a null argument or an exception.
     */
    public static boolean processPayment(Context context, ResultDispatcher receiver) {
        boolean hasArguments;
        if (context != null && receiver != null) {
            hasArguments = true;
        } else {
            hasArguments = false;
        }

        if (hasArguments) {
            try {
                Intent intent = new Intent(context.getApplicationContext(), AnetService.class);
                intent.putExtra("TYPE", "EXTRA_TYPE_PROCESS_PAYMENT_AIM_TRANSACTION");
                String transactionType = TransactionType.AUTH_CAPTURE.getNVPValue();
                intent.putExtra("EXTRA_AIM_TRANSACTION_TYPE", transactionType);
                intent.putExtra("EXTRA_RESULT_RECEIVER", receiver);
                context.getApplicationContext().startService(intent);
                return true;
            } catch (Exception ignored) {
                return false;
            }
        }

        return false;
    }

    /**
     * Installs a new session token in both merchantAuth and skuConfig under the current login id.
     * The activity time is stamped even for a null or empty token, which changes nothing else.
     * When a token is given, merchantAuth and its authentication must be set, because the login id
     * is read outside the try.
     */
    public static void refreshCredentials(String sessionToken) {
        getInstance();
        lastActivityMillis = Calendar.getInstance().getTimeInMillis();
        if (sessionToken != null && sessionToken.length() != 0) {
            String loginId = merchantAuth.authentication.loginId;

            try {
                // Both sessions are created before either is assigned, so a failing create leaves
                // both old sessions in place.
                AuthSession session = AuthSession.create(loginId, sessionToken, getInstance().androidId);
                MerchantSession merchantSession = MerchantSession.create(loginId, sessionToken, getInstance().androidId);
                merchantAuth.authentication = session;
                skuConfig.merchantSession = merchantSession;
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Removes the line at index from the session order and from the totals' list, so index must be
     * valid in both. Before the entry goes, its line total is taken off subtotal and total: (price
     * + modifier price) × quantity, with null prices as zero. Price 2.50, modifier 0.50 and
     * quantity 3 take off 9.00.
     */
    public static void removeFromCart(int index) {
        SessionState.getInstance().removeLineItem(index);
        CartTotals2 totals = CartTotals2.EMPTY;
        ArrayList items = totals.items;
        CartEntry entry = (CartEntry) items.get(index);
        BigDecimal unitPrice = BigDecimal.ZERO;
        if (entry.price != null) {
            unitPrice = entry.price;
        }

        BigDecimal fullPrice = unitPrice;
        if (entry.modifierPrice != null) {
            fullPrice = unitPrice.add(entry.modifierPrice);
        }

        BigDecimal lineTotal = fullPrice.multiply(new BigDecimal(entry.quantity));
        totals.subtotal = totals.subtotal.subtract(lineTotal);
        totals.total = totals.total.subtract(lineTotal);
        items.remove(index);
        SessionState.getInstance().saveOrders();
    }

    /**
     * True when any recent card code in SessionState is in activeCodes, stopping at the first
     * match. False when activeCodes is null or there are no recent items.
     */
    public final boolean hasMatchingCard() {
        boolean found = false;
        boolean hasData;
        if (this.activeCodes != null && SessionState.getInstance().recentItems != null && SessionState.getInstance().recentItems.size() > 0) {
            hasData = true;
        } else {
            hasData = false;
        }

        if (hasData) {
            Iterator iterator = SessionState.getInstance().recentItems.iterator();

            while (iterator.hasNext()) {
                String code = ((CardCode) iterator.next()).code;
                if (this.activeCodes.contains(code)) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * Fills androidId, deviceNetworkInfo and userAgent from the device. "phone" is the telephony
     * service. The telephony branch is taken only when both the manager and the android id are
     * present, and the id is read in either branch.
     */
    public final void buildUserAgent() {
        Context context = AnetApplication.appContext;
        StringBuilder networkBuilder = new StringBuilder("Android(");
        StringBuilder agentBuilder = new StringBuilder("model=");
        TelephonyManager manager = null;
        this.androidId = null;
        if (context.getSystemService("phone") != null) {
            manager = (TelephonyManager) context.getSystemService("phone");
            this.androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }

        if (manager != null && this.androidId != null) {
            // In TelephonyManager, phone type 1 is GSM and 2 is CDMA; any other type, such as none
            // or SIP, gets X-.
            int phoneType = manager.getPhoneType();
            if (phoneType != 1) {
                if (phoneType != 2) {
                    networkBuilder.append("X-");
                } else {
                    networkBuilder.append("CDMA-");
                }
            } else {
                networkBuilder.append("GSM-");
            }

            networkBuilder.append(manager.getNetworkCountryIso());
            networkBuilder.append("-");
            networkBuilder.append(manager.getNetworkOperator());
            networkBuilder.append("-");
            networkBuilder.append(manager.getNetworkOperatorName());
            networkBuilder.append(")");
            // For example, a GSM phone gives Android(GSM-<country>-<operator code>-<operator
            // name>), cut to its first 60 characters.
            this.deviceNetworkInfo = networkBuilder.substring(0, networkBuilder.length() <= 60 ? networkBuilder.length() : 60);
        } else {
            this.androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            this.deviceNetworkInfo = networkBuilder.append("WIFI)").toString();
        }

        String model = Build.MODEL;
        if (!ApiConfig.isEmpty(model)) {
            agentBuilder.append(model);
        }

        StringBuilder sdkBuilder = agentBuilder.append(";sdk=");
        String sdkVersion = "Version Info Not Available";
        try {
            // read the implementation version from the manifest of the jar holding the SDK
            String classUrl = LineItemStore.class.getResource(LineItemStore.class.getSimpleName().concat(".class")).toString();
            String implementationVersion;
            // A class not loaded from a jar URL has no manifest to read, so the fallback text is
            // kept.
            if (!classUrl.startsWith("jar")) {
                implementationVersion = "Version Info Not Available";
            } else {
                // Keeps the URL up to and including the "!" that ends the jar part, so
                // jar:file:/x/sdk.jar!/base/LineItemStore.class gives
                // jar:file:/x/sdk.jar!/META-INF/MANIFEST.MF.
                String manifestUrl = classUrl.substring(0, classUrl.lastIndexOf("!") + 1) + "/META-INF/MANIFEST.MF";
                implementationVersion = new Manifest(new URL(manifestUrl).openStream()).getMainAttributes().getValue("Implementation-Version");
            }
            if (!ApiConfig.isEmpty(implementationVersion)) {
                sdkVersion = implementationVersion;
            }
        } catch (Exception ignored) {
        }

        StringBuilder appBuilder = sdkBuilder.append(sdkVersion).append(";app=");
        String appVersion = "App Version not available";
        try {
            String versionName = AnetApplication.appContext.getPackageManager()
                    .getPackageInfo(AnetApplication.appContext.getPackageName(), 0).versionName;
            if (!ApiConfig.isEmpty(versionName)) {
                appVersion = versionName;
            }
        } catch (Exception ignored) {
        }

        this.userAgent = appBuilder.append(appVersion).toString();
        if (ApiConfig.isEmpty(this.label)) {
            this.label = new String();
        }

        if (ApiConfig.isEmpty(this.deviceNetworkInfo)) {
            this.deviceNetworkInfo = new String();
        }
    }

    /**
     * True when an active network exists and reports itself available; "connectivity" is the
     * connectivity service.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AnetApplication.appContext.getSystemService("connectivity");
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean available;
        if (networkInfo != null && networkInfo.isAvailable()) {
            available = true;
        } else {
            available = false;
        }

        return available;
    }

    /**
     * Expired when more than 900000 ms (fifteen minutes) have passed since lastActivityMillis;
     * exactly fifteen minutes is not expired. With no stamp yet, the elapsed time is the whole
     * epoch time, so it reads as expired.
     */
    public static boolean isSessionExpired() {
        Calendar calendar = Calendar.getInstance();
        long elapsed = calendar.getTimeInMillis();
        elapsed -= lastActivityMillis;
        boolean expired;
        if (elapsed > 900000L) {
            expired = true;
        } else {
            expired = false;
        }

        return expired;
    }

    /**
     * Replaces the session order's item at index with the converted entry and saves. Only the
     * session order changes; the CartTotals2.EMPTY list is left as it is. An exception skips the
     * save and is swallowed.
     */
    public static void updateCartItem(int index, CartEntry entry) {
        SessionState session = SessionState.getInstance();
        CartItem item = ApiConfig.toCartItem(entry);

        try {
            session.currentOrder.updateItem(item, index);
            session.saveOrders();
        } catch (Exception ignored) {
        }

    }
}
