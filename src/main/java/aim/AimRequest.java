package aim;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import app.cart.Cart;
import card.CardDetails;
import model.CartInfo;
import model.CartItem;
import model.Session;
import app.model.Totals;
import request.TransactionRequest;

/**
 * A card payment transaction: a sale (AUTH_CAPTURE), a refund (CREDIT) or a void of an earlier
 * transaction. Refunds and voids name the earlier transaction in transactionId. The card is sent
 * as track data when raw card data was read or a card swiped (the swipe's track), otherwise by
 * number with its expiry (masked when unknown) and card code.
 */
public class AimRequest extends TransactionRequest {
    private static final long serialVersionUID = 1L;

    public String terminalId;
    public String transactionId;
    public CardDetails cardDetails;
    public Cart cart;
    public CartInfo tax;
    public Session orderConfig;
    /** Extra name/value pairs sent as user fields. */
    public Hashtable<String, Object> extras;

    @Override
    public String rootName() {
        return "createTransactionRequest";
    }

    @Override
    public void appendBody(StringBuilder xml) {
        xml.append("<transactionRequest>");
        element(xml, "transactionType", transactionType.getXmlValue());
        // toPlainString keeps exponent notation out of the XML: an amount of 1E+1 is written as
        // 10.
        element(xml, "amount", amount == null ? null : amount.toPlainString());
        if (cardDetails != null) {
            xml.append("<payment>");
            // Raw card data takes precedence over receiptData.cardNumber. Either one being
            // non-null sends trackData and leaves out the card number, expiry and code.
            String track = cardDetails.rawCardData != null ? cardDetails.rawCardData : cardDetails.receiptData.cardNumber;
            if (track != null) {
                xml.append("<trackData>");
                element(xml, "track1", track);
                xml.append("</trackData>");
            } else {
                xml.append("<creditCard>");
                element(xml, "cardNumber", cardDetails.cardNumber);
                // The expiry is always written. An unknown one is sent as the mask XXXX.
                element(xml, "expirationDate", cardDetails.expirationDate != null ? cardDetails.expirationDate : "XXXX");

                element(xml, "cardCode", cardDetails.cardCode);
                xml.append("</creditCard>");
            }
            xml.append("</payment>");
        }
        // transactionId names the earlier transaction for refunds and voids.
        element(xml, "refTransId", transactionId);
        if (cart != null) {
            // cart.items must be a List of CartItem, or the casts throw.
            List items = (List) cart.items;
            // An empty or null item list writes no lineItems element at all.
            if (items != null && !items.isEmpty()) {
                xml.append("<lineItems>");
                for (Object entry : items) {
                    CartItem item = (CartItem) entry;
                    xml.append("<lineItem>");
                    element(xml, "itemId", item.id);
                    element(xml, "name", item.name);
                    element(xml, "description", item.description);
                    element(xml, "quantity", item.quantity);
                    element(xml, "unitPrice", item.price);
                    element(xml, "taxExempt", item.taxExempt);
                    xml.append("</lineItem>");
                }
                xml.append("</lineItems>");
            }
        }
        if (tax != null) {
            xml.append("<tax>");
            element(xml, "amount", tax.taxAmount);
            element(xml, "name", tax.taxLabel);
            element(xml, "description", tax.description);
            xml.append("</tax>");
            // Shipping is written only inside a tax block that has a shipping label. Its amount is
            // taken from the cart totals and is null without a cart.
            if (tax.shippingLabel != null) {
                xml.append("<shipping>");
                element(xml, "amount", cart == null ? null : ((Totals) cart.totals).amount);
                element(xml, "name", tax.shippingLabel);
                xml.append("</shipping>");
            }
        }
        if (cardDetails != null && cardDetails.cardholderName != null) {
            xml.append("<billTo>");
            // The whole cardholder name goes into firstName. It is not split into first and last
            // names.
            element(xml, "firstName", cardDetails.cardholderName);
            xml.append("</billTo>");
        }
        // The retail block appears when either value is set, and the unset one is passed as null.
        if (merchant != null && (merchant.industryType != null || merchant.clientMode != null)) {
            xml.append("<retail>");
            element(xml, "marketType", merchant.industryType == null ? null : merchant.industryType.value);
            element(xml, "deviceType", merchant.clientMode == null ? null : merchant.clientMode.value);
            xml.append("</retail>");
        }
        element(xml, "terminalNumber", terminalId);
        if (extras != null && !extras.isEmpty()) {
            xml.append("<userFields>");
            // Hashtable iteration order is unspecified, so user fields may come out in any order.
            for (Map.Entry<String, Object> extra : extras.entrySet()) {
                xml.append("<userField>");
                element(xml, "name", extra.getKey());
                element(xml, "value", extra.getValue());
                xml.append("</userField>");
            }
            xml.append("</userFields>");
        }
        xml.append("</transactionRequest>");
    }

    @Override
    public Serializable createResult(String xml) {
        // The result keeps this request so that AimResult can read the cardholder name.
        return new AimResult(this, xml);
    }
}
