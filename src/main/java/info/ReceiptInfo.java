package info;

import java.io.Serializable;

/**
 * Extra text sent with an emailed receipt.
 */
public final class ReceiptInfo implements Serializable {
    /**
     * Null until set.
     */
    public String message;

    public ReceiptInfo() {
    }
}
