package app.cart;

import model.TransactionData;

/**
 * Transaction data with all fields initialized to blank strings.
 */
public final class BlankTransactionData extends TransactionData
{
    /**
     * Creates a new BlankTransactionData instance with all fields set to empty string.
     */
    public static BlankTransactionData createEmpty()
    {
        // Every listed field starts as an empty string, so callers can compare or append to it
        // without a null check. Fields not listed keep the defaults from TransactionData.
        BlankTransactionData td = new BlankTransactionData();
        td.transactionId = "";
        td.cardNumber = "";
        td.invoice = "";
        td.customerName = "";
        td.authCode = "";
        td.signature = "";
        td.merchantId = "";
        td.merchantName = "";
        td.referenceId = "";
        td.description = "";
        td.notes = "";
        return td;
    }
}
