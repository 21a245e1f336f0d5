package receipt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.cart.Cart;
import app.cart.SessionState;
import base.LineItemStore;
import mobile.MobileResult;
import model.CartItem;

/**
 * Draws receipts as bitmaps for printing and for the receipt screens, and keeps the result of the
 * last transaction (gateway report, EMV transaction or mobile result) that the printed text part
 * of a receipt is built from.
 */
public final class ReceiptState {

    private static ReceiptState instance;

    /** printable width of the receipt paper in dots (576 for 3-inch paper) */
    public int paperWidth = 576;
    public Object detailData;
    public net.gartelix.aim.emv.TransactionResult emvTransaction;
    public Object mobileResult;

    /**
     * Creates the single instance lazily and shares it with every caller.
     */
    public static synchronized ReceiptState getInstance() {
        if (instance == null) {
            instance = new ReceiptState();
        }
        return instance;
    }

    /**
     * The whole receipt as one page: merchant, date, transaction id, card, lines, totals and, when
     * signaturePath names a readable image, the signature.
     */
    public final ArrayList renderReceipts(ArrayList<CartItem> items, String transactionId, MobileResult result, String signaturePath) {
        ArrayList pages = new ArrayList();
        // The result is kept on the shared instance so the header can print the "Paid by" line. It
        // stays set for later renders.
        mobileResult = result;
        pages.add(render(items, transactionId, signaturePath, true));
        return pages;
    }

    /**
     * Only the item lines and totals, for printers that print the header themselves.
     */
    public final ArrayList renderItemReceipts(ArrayList<CartItem> items, String transactionId, MobileResult result, String signaturePath) {
        ArrayList pages = new ArrayList();
        pages.add(render(items, transactionId, null, false));
        return pages;
    }

    public final Bitmap render(ArrayList<CartItem> items, String transactionId, String signaturePath, boolean withHeader) {
        ArrayList<String[]> lines = new ArrayList<>();
        NumberFormat money = NumberFormat.getCurrencyInstance(Locale.US);
        SessionState session = SessionState.getInstance();
        if (withHeader) {
            // Without a merchant the four address lines are left out, but the date still prints.
            LineItemStore merchant = session.merchant != null ? session.merchant.order : null;
            if (merchant != null) {
                // A null field still keeps its row: nothing is drawn there, but the row height is
                // used.
                lines.add(new String[]{merchant.storeName, null});
                lines.add(new String[]{merchant.street, null});
                lines.add(new String[]{join(merchant.city, merchant.state, merchant.zip), null});
                lines.add(new String[]{merchant.phone, null});
            }
            lines.add(new String[]{new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(new Date()), null});
            if (transactionId != null && !transactionId.isEmpty()) {
                lines.add(new String[]{"Transaction ID: " + transactionId, null});
            }
            if (mobileResult instanceof MobileResult && ((MobileResult) mobileResult).accountNumber != null) {
                MobileResult payment = (MobileResult) mobileResult;
                lines.add(new String[]{"Paid by: " + payment.cardType + " " + payment.accountNumber, null});
            }
            lines.add(new String[]{"", null});
        }
        BigDecimal subtotal = BigDecimal.ZERO;
        if (items != null) {
            for (CartItem item : items) {
                // A missing quantity counts as 1 and a missing price as 0. For example, price 2.50
                // and quantity 3 give a line total of 7.50 with the label "x3".
                BigDecimal quantity = item.quantity != null ? item.quantity : BigDecimal.ONE;
                BigDecimal price = item.price != null ? item.price : BigDecimal.ZERO;
                BigDecimal lineTotal = price.multiply(quantity);
                subtotal = subtotal.add(lineTotal);
                // stripTrailingZeros shows a quantity of 2.000 as "2".
                lines.add(new String[]{(item.name != null ? item.name : "") + "  x" + quantity.stripTrailingZeros().toPlainString(),
                        money.format(lineTotal)});
            }
        }
        lines.add(new String[]{"", null});
        Cart order = session.currentOrder;
        // Tax comes from the session's current order, not from the listed items, and is 0 without
        // an order.
        BigDecimal tax = order != null ? order.getTax() : BigDecimal.ZERO;
        lines.add(new String[]{"Subtotal", money.format(subtotal)});
        lines.add(new String[]{"Tax", money.format(tax)});
        lines.add(new String[]{"Total", money.format(subtotal.add(tax))});

        Bitmap signature = null;
        if (signaturePath != null && new File(signaturePath).canRead()) {
            signature = BitmapFactory.decodeFile(signaturePath);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(24);
        paint.setTypeface(Typeface.MONOSPACE);
        int lineHeight = 32;
        // The page has a 16-dot margin at the top and bottom plus 32 dots per line, so 10 lines
        // give 352.
        int height = 16 + lines.size() * lineHeight + 16;
        if (signature != null) {
            // The signature is scaled to full paper width and keeps its aspect ratio; Math.max
            // avoids dividing by zero. A 400x200 image adds 200*576/400 = 288 dots, plus a 16-dot
            // gap.
            height += signature.getHeight() * paperWidth / Math.max(1, signature.getWidth()) + 16;
        }
        Bitmap page = Bitmap.createBitmap(paperWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        // drawText positions text by its baseline, so the first row sits one line height below the
        // top margin.
        int y = 16 + lineHeight;
        for (String[] line : lines) {
            if (line[0] != null) {
                canvas.drawText(line[0], 8, y, paint);
            }
            if (line[1] != null) {
                // The right column ends 8 dots from the right edge, placed by its measured width.
                canvas.drawText(line[1], paperWidth - 8 - paint.measureText(line[1]), y, paint);
            }
            y += lineHeight;
        }
        if (signature != null) {
            int signatureHeight = signature.getHeight() * paperWidth / Math.max(1, signature.getWidth());
            // Math.max keeps the scaled height at least 1, which createScaledBitmap requires.
            canvas.drawBitmap(Bitmap.createScaledBitmap(signature, paperWidth, Math.max(1, signatureHeight), true), 0, y, null);
        }
        return page;
    }

    /**
     * Empty parts are skipped. City "A", state "B" and zip "C" give "A, B C"; with no city the
     * result is "B C".
     */
    private static String join(String city, String state, String zip) {
        StringBuilder text = new StringBuilder();
        if (city != null && !city.isEmpty()) {
            text.append(city);
        }
        if (state != null && !state.isEmpty()) {
            text.append(text.length() > 0 ? ", " : "").append(state);
        }
        if (zip != null && !zip.isEmpty()) {
            text.append(text.length() > 0 ? " " : "").append(zip);
        }
        return text.toString();
    }
}
