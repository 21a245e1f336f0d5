package cardui;

import net.gartelix.aim.emv.TransactionResult;

/**
 * Receives a card read by the reader: its number, card type name, track data and expiry.
 */
public interface CardDataListener {
    /**
     * type is a name string, not a CardBrand value.
     */
    void onCardDataReceived(String number, String type, TransactionResult track, String expiry);
}
