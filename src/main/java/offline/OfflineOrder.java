package offline;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * A cash sale kept on the device: amounts, the creation time as "yyyy-MM-dd HH:mm:ss" text (filled
 * with the current time when the sale is stored), the merchant and store it belongs to and its
 * lines. result carries the outcome text of storing it; status is 0 for a new sale.
 */
public final class OfflineOrder implements Serializable {
    public String transactionId;
    public String merchantId;
    public long storeId;
    /**
     * Amounts start at zero, not null, so arithmetic works on a fresh order.
     */
    public BigDecimal subtotal = BigDecimal.ZERO;
    public BigDecimal taxAmount = BigDecimal.ZERO;
    public BigDecimal tipAmount = BigDecimal.ZERO;
    public BigDecimal totalAmount = BigDecimal.ZERO;
    public String createdAt;
    /**
     * A raw list, so this class does not fix the element type of the lines.
     */
    public ArrayList items = new ArrayList();
    public String result;
    public int status;

    public OfflineOrder() {
    }
}
