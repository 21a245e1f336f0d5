package callback;

import app.allreceipts.login.ReceiptPrinter;

/**
 * A callback object bound to the printer front end that created it; the kind tells which of the
 * front end's two callbacks it stands for (0 from createCallbackHelper, 1 from
 * createAlternateCallbackHelper). Nothing in the app hands it on yet, so it only holds the pair.
 */
public final class CallbackHelper {
    /**
     * Both fields are final, so a helper stays bound to one front end and one kind.
     */
    public final ReceiptPrinter owner;
    public final int kind;

    public CallbackHelper(ReceiptPrinter owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
