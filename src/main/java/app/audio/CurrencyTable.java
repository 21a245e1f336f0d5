package app.audio;

import java.util.Hashtable;

/**
 * Minor unit digits per ISO 4217 numeric currency code, written as four digits ("0840"). Codes
 * missing here use two digits.
 */
public final class CurrencyTable {
    /**
     * Maps String to Integer. get returns null for a missing code, which is read as two digits.
     */
    public static final Hashtable exponents = new Hashtable();

    static {
        // Keys are four-digit, zero-padded strings; "840" would not match "0840".
        String[] none = {"0108", "0152", "0174", "0262", "0324", "0352", "0392", "0410", "0548", "0600", "0646", "0704", "0800", "0950", "0952", "0953"};
        String[] three = {"0048", "0368", "0400", "0414", "0434", "0512", "0788"};
        for (int i = 0; i < none.length; i++) {
            exponents.put(none[i], 0);
        }
        for (int i = 0; i < three.length; i++) {
            exponents.put(three[i], 3);
        }
    }
}
