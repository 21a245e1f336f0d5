package ui;

import net.gartelix.aim.emv.TransactionResult;

/**
 * The checkout host's reader and transaction events.
 */
public interface TransactionCallback {
    void onCardReaderMessage(String message);

    void onTransactionFinished(String loginId, String password, TransactionResult result, String message);

    void onSwipeFailed();
}
