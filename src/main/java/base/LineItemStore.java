package base;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import app.model.Totals;
import model.CartInfo;

/**
 * A store of one order or one address. As an address it holds the merchant or shipping contact
 * (create fills the six slots first..sixth and the named fields from the same values); as an
 * order (see app.cart.Cart) it holds the line items, the totals and the receipt images.
 */
public class LineItemStore implements Serializable {

    // address slots in create() order: name, street, city, state, zip, phone
    public String first;
    public String second;
    public Object third;
    public Object fourth;
    public Object fifth;
    public Object sixth;

    // address and contact
    public String name;
    public String storeName;
    public String businessName;
    public String street;
    public String address;
    public String line1;
    public String line2;
    public String city;
    public String state;
    public String region;
    public String zip;
    public String postalCode;
    public String country;
    public String phone;

    // card data captured by a swipe
    public String cardNumber;
    public String expiry;
    public Object transaction;

    // order
    public final int itemLimit;
    public String description;
    /**
     * lineItems is declared before items, and cartInfo before info and details. Field initializers
     * run in order, so the aliases copy non-null objects. Java serialization keeps shared
     * references, so the aliases survive a round trip.
     */
    public Object lineItems = new ArrayList();
    /** the same list as lineItems; neither is reassigned, so both names see every change */
    public Object items = lineItems;
    public Object cartInfo = CartInfo.create();
    /** the same CartInfo as cartInfo (tax and shipping labels and amounts of the order) */
    public Object info = cartInfo;
    /**
     * A third name for the same CartInfo object.
     */
    public Object details = cartInfo;
    public Object totals = new Totals();
    public Object selectedItem;
    public BigDecimal amount = BigDecimal.ZERO;
    public BigDecimal extraAmount = BigDecimal.ZERO;
    public BigDecimal tax = BigDecimal.ZERO;
    public BigDecimal tips = BigDecimal.ZERO;
    public BigDecimal total = BigDecimal.ZERO;
    /** declined attempts of a cash tender */
    public int failedCount;
    /** set once the order summary has been shown for this session */
    public boolean sessionId;
    /**
     * Transient bitmaps are not serialized and are null after a store is deserialized.
     */
    public transient Bitmap signature;
    public transient Bitmap receiptImage;
    public final Holder shipping = new Holder();

    /**
     * itemLimit is fixed at construction; address stores made by create use 0.
     */
    public LineItemStore(int itemLimit) {
        this.itemLimit = itemLimit;
    }

    /**
     * An address store; null values become "".
     */
    public static LineItemStore create(String name, String street, String city, String state, String zip, String phone) {
        LineItemStore store = new LineItemStore(0);
        // Chained assignment starts a slot and its named aliases with the same string. Assigning
        // one field later does not update the others.
        store.first = store.name = store.storeName = store.businessName = name != null ? name : "";
        store.second = store.street = store.address = store.line1 = street != null ? street : "";
        store.third = store.city = city != null ? city : "";
        store.fourth = store.state = store.region = state != null ? state : "";
        store.fifth = store.zip = store.postalCode = zip != null ? zip : "";
        store.sixth = store.phone = phone != null ? phone : "";
        // line2 and country have no create parameter, so they start empty.
        store.line2 = "";
        store.country = "";
        return store;
    }

    /**
     * The shipping address of an order, created empty on first use.
     */
    public static final class Holder implements Serializable {
        public LineItemStore value;

        public final LineItemStore get() {
            if (value == null) {
                // An empty address instead of null, so callers can read its fields without null
                // checks.
                value = LineItemStore.create("", "", "", "", "", "");
            }
            return value;
        }
    }
}
