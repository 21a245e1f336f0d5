package config;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.callbacks.AppController;
import app.cart.Cart;
import app.cart.SessionState;
import cache.DataCache;
import broadcast.BroadcastQueue;
import net.gartelix.mobilemerchantandroid.AnetApplication;
import net.gartelix.sku.bulkupload.datamodel.CategoryResponseItem;
import net.gartelix.sku.bulkupload.datamodel.SaleItems;

/**
 * App-wide helpers: text and amount checks, screen size, cart broadcasts, short messages and the
 * authorization value of SKU REST calls.
 */
public final class ApiConfig {

    private ApiConfig() {
    }

    public static boolean isEmpty(String text) {
        // Whitespace counts as text here; isBlank treats it as empty.
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isBlankText(String text) {
        return isBlank(text);
    }

    /** True on large and xlarge screens, where the app shows its two-pane layouts. */
    public static boolean isTablet(Context context) {
        // The size bits run from small 1 to xlarge 4, so this takes large and xlarge.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTwoPane(Context context) {
        return isTablet(context);
    }

    /** On a two-pane screen the cart pane is updated directly instead of through this screen. */
    public static boolean isContextInvalid(Context context) {
        // A null context counts as one pane instead of throwing.
        return context != null && isTablet(context);
    }

    /** Two-pane screens have room for tab icons. */
    public static boolean useTabIcons(Context context) {
        return isTablet(context);
    }

    /** True when the amount text has no digits or its value is zero. */
    public static boolean isEmptyAmount(String amountText) {
        // Every non-digit is dropped, so "-0.00" and "$0" are both empty amounts.
        String digits = amountText == null ? "" : amountText.replaceAll("[^0-9]", "");
        return digits.length() == 0 || new BigDecimal(digits).signum() == 0;
    }

    /** The amount text's digits read as cents, as a plain two-decimal value: "1,234" gives "12.34". */
    public static String formatAmount(String amountText) {
        String digits = amountText == null ? "" : amountText.replaceAll("[^0-9]", "");
        if (digits.length() == 0) {
            return "0.00";
        }
        // The digits are cents, so "5" gives "0.05" and "12.5" gives "1.25". movePointLeft already
        // leaves scale 2, so setScale never rounds.
        return new BigDecimal(digits).movePointLeft(2).setScale(2).toPlainString();
    }

    /** True when the current order's grand total is above the largest amount a cart takes. */
    public static boolean isInvalidAmount() {
        Cart order = SessionState.getInstance().currentOrder;
        BigDecimal total = order == null ? null : order.getGrandTotal();
        // A missing order or total passes, and a total equal to MAX_AMOUNT passes too.
        return total != null && total.compareTo(Cart.MAX_AMOUNT) > 0;
    }

    public static boolean isInvalidEmail(String email) {
        // isBlank runs first, so email is never null when it is trimmed; spaces around it are
        // ignored.
        return isBlank(email) || !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * The Authorization value of SKU REST calls. It is built from the last session token when no
     * call has set it yet.
     */
    public static String getAccessToken() {
        // An existing header is returned as it is, even when the session token has changed since.
        if (app.net.ApiClient.authHeader == null) {
            String token = app.net.ApiClient.sessionToken;
            // The login's nested authentication token is preferred over its top-level one.
            if (token == null && AppController.merchantAuth != null) {
                token = AppController.merchantAuth.authentication != null
                        && AppController.merchantAuth.authentication.sessionToken != null
                        ? AppController.merchantAuth.authentication.sessionToken : AppController.merchantAuth.sessionToken;
            }
            // With no token anywhere, the header stays null and null is returned.
            if (token != null) {
                app.net.ApiClient.setSession(token);
            }
        }
        return app.net.ApiClient.authHeader;
    }

    public static String getBaseUrl() {
        return getAccessToken();
    }

    public static String getApiUrl() {
        return getAccessToken();
    }

    /** The reader's saved audio auto-configuration, or null when none was saved. */
    public static String getAudioConfig() {
        // Reads through the application context, so it works without an activity.
        return AnetApplication.appContext.getSharedPreferences("reader_settings", Context.MODE_PRIVATE)
                .getString("audio_auto_config", null);
    }

    /** Broadcasts action within the app, with data under "data". */
    public static void logAction(Context context, String action, String data) {
        Intent intent = new Intent(action);
        intent.putExtra("data", data);
        BroadcastQueue.getInstance(context).sendBroadcast(intent);
    }

    public static void logItemAction(Context context, String action, String itemName) {
        logAction(context, action, itemName);
    }

    public static void sendEvent(Context context, String action, String data) {
        logAction(context, action, data);
    }

    /** Broadcasts a cart action within the app, with the cart position under "position". */
    public static void sendCartBroadcast(Context context, int position, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("position", position);
        BroadcastQueue.getInstance(context).sendBroadcast(intent);
    }

    public static void logCartAction(Context context, int position, String action) {
        sendCartBroadcast(context, position, action);
    }

    public static void broadcastAction(Context context, int position, String action) {
        sendCartBroadcast(context, position, action);
    }

    /** Shows message briefly under view: -1 short, other durations long. */
    public static void showSnackbar(View view, String message, int duration) {
        // Any duration other than -1, including 0, shows the long message.
        Toast.makeText(view.getContext(), message, duration == -1 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public static void showMessage(View view, String message, int duration) {
        showSnackbar(view, message, duration);
    }

    /** The cached category of item, or null when it is not cached. */
    public static CategoryResponseItem findCategory(SaleItems item) {
        ArrayList<CategoryResponseItem> categories = DataCache.getInstance().categories;
        if (categories != null) {
            // The first cached category with a matching id wins, and a null cache gives null.
            for (CategoryResponseItem category : categories) {
                if (category.getId() == item.getItemCategoryId()) {
                    return category;
                }
            }
        }
        return null;
    }

    /** Opens the system's list of downloads, where the saved templates are. */
    public static void configure(Context context) {
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        // NEW_TASK lets a context that is not an activity start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens this app's page in the system settings. */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The error code in text when it is an error reply ({"error": {"code": ...}}); otherwise 1101
     * (no sale items) when text holds a catalog header, or 0 when it is blank.
     */
    public static int getErrorCode(Context context, String text) {
        // Blank text gives 0, while text that does not parse gives 1101.
        if (isBlank(text)) {
            return 0;
        }
        try {
            JsonElement element = new JsonParser().parse(text);
            if (element.isJsonObject()) {
                JsonObject error = element.getAsJsonObject().getAsJsonObject("error");
                if (error != null && error.has("code")) {
                    // A code that is not a number throws NumberFormatException, which the catch
                    // turns into 1101.
                    return Integer.parseInt(error.get("code").getAsString().trim());
                }
            }
        } catch (RuntimeException e) {
        }
        // Reached for any non-blank text without an error code, including malformed JSON.
        return 1101;
    }
}
