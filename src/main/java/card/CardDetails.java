package card;

import java.io.Serializable;

import base.LineItemStore;
import receipt.CardType;

/**
 * The card of a payment: keyed number and expiry, or swiped track data, with the masked number
 * shown on screens and receipts. The expiry is kept as "YYYY-MM", the form the gateway uses.
 */
public class CardDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    public String cardNumber;
    /** Digits-only number of a keyed card. */
    public String number;
    public String cardholderName;
    public String maskedNumber;
    public CardBrand brand;
    public CardType cardType;
    public CardEntryMode entryMode;
    public String rawCardData;
    public String expirationMonth;
    /** Four-digit year. */
    public String expiryYear;
    public String expirationDate;
    /** The code on the card (CVV2) that the card screen takes; null when none was typed. */
    public String cardCode;
    /** Swipe data of the card as it goes on the receipt. */
    public LineItemStore receiptData = new LineItemStore(0);

    public static CardDetails create() {
        return new CardDetails();
    }

    public static CardDetails newInstance() {
        return new CardDetails();
    }

    /**
     * Both setters store the value as given, with no format check or reformatting.
     */
    public void setExpiry(String expiry) {
        expirationDate = expiry;
    }

    public void setExpirationDate(String expiry) {
        expirationDate = expiry;
    }

    /**
     * Rebuilds expirationDate from the month and year once both are known.
     */
    public void update() {
        // expirationDate keeps its earlier value until both month and year are set.
        if (expirationMonth == null || expiryYear == null) {
            return;
        }
        String month = expirationMonth.trim();
        // A single-digit month gets a leading zero: "3" becomes "03", giving "YYYY-03". Other
        // lengths pass through unchecked.
        if (month.length() == 1) {
            month = "0" + month;
        }
        expirationDate = expiryYear.trim() + "-" + month;
    }

    public void updateExpiry() {
        update();
    }

    /**
     * The masked number set by the screen, else the last four digits of the number behind "XXXX".
     */
    public String getMaskedNumber() {
        if (maskedNumber != null) {
            return maskedNumber;
        }
        // cardNumber wins over number when both are set.
        String source = cardNumber != null ? cardNumber : number;
        if (source == null) {
            return "";
        }
        // Four characters or fewer come back unmasked. A 16-digit number becomes "XXXX" plus its
        // last four digits.
        return source.length() > 4 ? "XXXX" + source.substring(source.length() - 4) : source;
    }
}
