package app.allreceipts.login;

/**
 * Column padding for the plain-text receipt: the item table ("Name", "Qty", "Unit Price",
 * "Total") and the right-aligned totals block.
 */
public abstract class StringUtils {

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    public static boolean isNotEmpty(Object value) {
        // An object whose toString is empty counts as empty.
        return value != null && value.toString().length() > 0;
    }

    /** Item name column: left aligned, cut to 13 characters. */
    public static String padRight(Object name) {
        // These go through String.valueOf, so a null value prints as "null" in the column.
        return ReceiptPrinter.padRightWidth(13, String.valueOf(name));
    }

    /** Quantity column: right aligned under "Qty". */
    public static String padLeft(Object quantity) {
        return ReceiptPrinter.padLeftWidth(3, String.valueOf(quantity));
    }

    /** Unit price column: right aligned under "Unit Price". */
    public static String padUnitPrice(Object price) {
        return ReceiptPrinter.padLeftWidth(10, String.valueOf(price));
    }

    /** Line total column: right aligned under "Total". */
    public static String padTotal(Object total) {
        return ReceiptPrinter.padLeftWidth(7, String.valueOf(total));
    }

    /** A label or amount of the totals block, right aligned in 12 characters. */
    public static String padLabel(String text) {
        return ReceiptPrinter.padLeftWidth(12, String.valueOf(text));
    }

    /** Right aligns text in a line of the given width. */
    public static String alignRight(int width, Object text) {
        return ReceiptPrinter.padLeftWidth(width, String.valueOf(text));
    }

    /** The text without control characters other than line breaks; null gives "". */
    public static String toPrintable(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r' || c == '\t' || !Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
