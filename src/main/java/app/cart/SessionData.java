package app.cart;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The device settings saved with the session (SessionState.saveSettings writes this object): the
 * tax rate and its display values, the receipt, tip, surcharge and reader switches, and the
 * last transaction of each environment.
 */
public final class SessionData implements Serializable {
    /**
     * A fixed version lets saved settings load after fields are added; changing it makes older
     * saved objects unreadable.
     */
    private static final long serialVersionUID = 1L;

    // tax: SessionState.setAmount keeps these equal; taxRate is the percent Cart applies
    public BigDecimal amount = BigDecimal.ZERO;
    public BigDecimal tax = BigDecimal.ZERO;
    public BigDecimal taxRate = BigDecimal.ZERO;
    public BigDecimal taxPercent = BigDecimal.ZERO;
    public BigDecimal rate = BigDecimal.ZERO;
    public boolean taxEnabled;
    public boolean taxExempt;
    public boolean rateEnabled;
    public boolean showTaxAmount;
    /** use the first tax calculation (rate over the taxable subtotal) */
    public boolean v1TaxCalc;

    // checkout switches
    /** the settings screen's auto switch (SessionState.isTipEnabled: reader info and update); its
     *  tax switch is taxEnabled, and SessionState's own tipEnabled tells a connected Bluetooth reader */
    public Boolean tipEnabled = Boolean.FALSE;
    /**
     * A separate switch from tipEnabled above.
     */
    public boolean tipsEnabled;
    public boolean tipAdjustEnabled;
    public boolean surchargeEnabled;
    public boolean cashDiscountEnabled;
    public boolean shippingEnabled;
    public boolean signatureRequired;
    public boolean emailReceiptEnabled;
    public boolean printReceiptEnabled;
    public boolean rememberEnabled;

    // reader
    public boolean emvEnabled;
    public boolean emvReader;
    public boolean emvReaderSelected;
    public boolean emvUnchecked;
    public boolean cvmEnabled;
    public boolean swipeOnly;

    // app state
    public Boolean launchFlag = Boolean.FALSE;
    public boolean hasSession;
    /** the main screen opens the settings with it: true lets back close them (false in a walk-through) */
    public boolean walkThrough = true;
    /** set once the first-run walk-through screen has shown; the login opens it until then */
    public boolean walkThroughDone;

    // last approved transaction of each environment (keyed and reader sales; amount above is the tax percent)
    public String liveId;
    /**
     * Each id pairs with the amount of the same environment.
     */
    public String sandboxId;
    public BigDecimal liveAmount;
    public BigDecimal sandboxAmount;

    /**
     * Java deserialization does not run these field initializers, so a field missing from older
     * saved data comes back as null or false. For example, amount is null and walkThrough is
     * false.
     */
    public SessionData() {
    }
}
