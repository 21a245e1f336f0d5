package net.gartelix.aim.emv;

import java.util.ArrayList;
import java.util.HashMap;

import mobile.MobileResult;

/**
 * The gateway's reply to an EMV payment: the new session token (e), the result codes (g), the
 * authorization code (i), the transaction id (k), the masked card number (m), the entry mode (n),
 * the card type (o) and the EMV tags of the receipt (r, keyed by lower-case tag).
 */
public class V_2 extends MobileResult {
    private static final long serialVersionUID = 1L;

    public String e;
    public ArrayList g = resultCodes;
    public String i;
    public String k;
    public String m;
    public String n;
    public String o;
    public HashMap r = new HashMap();

    public V_2() {
    }
}
