package app.profile;

import java.io.Serializable;

import api.ApiClient;
import app.api.RequestContext;
import app.payment.BillingAddress;
import app.customer.CustomerRecord;
import app.customer.ProfileInfo;
import card.CardDetails;
import app.payment.PaymentInfo;

/**
 * A customer payment profile request to the gateway: get, create or update (operation) the
 * payment profile of the customer profile in profileInfo, with the billing address and card of
 * customerRecord.
 */
public final class ProfileTransaction extends RequestContext {
    /**
     * Fixed so a serialized request stays readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    public final CimOperation operation;
    public CustomerRecord customerRecord;
    public ProfileInfo profileInfo;

    public ProfileTransaction(ApiClient merchant, CimOperation operation) {
        this.merchant = merchant;
        this.operation = operation;
    }

    @Override
    public String rootName() {
        return operation.rootName;
    }

    @Override
    public void appendBody(StringBuilder xml) {
        // customerProfileId comes first for every operation; a null profileInfo passes null to
        // element.
        element(xml, "customerProfileId", profileInfo == null ? null : profileInfo.customerProfileId);
        // A get needs only the two ids, so it returns before any paymentProfile element.
        if (operation == CimOperation.GET_CUSTOMER_PAYMENT_PROFILE) {
            element(xml, "customerPaymentProfileId", customerRecord == null ? null : customerRecord.paymentProfileId);
            return;
        }
        // Create and update always write paymentProfile, empty when customerRecord is null.
        xml.append("<paymentProfile>");
        if (customerRecord != null) {
            BillingAddress billTo = customerRecord.billTo;
            if (billTo != null) {
                xml.append("<billTo>");
                element(xml, "firstName", billTo.firstName);
                element(xml, "lastName", billTo.lastName);
                element(xml, "company", billTo.company);
                element(xml, "address", billTo.address);
                element(xml, "city", billTo.city);
                element(xml, "state", billTo.province);
                element(xml, "zip", billTo.zipCode);
                element(xml, "country", billTo.country);
                xml.append("</billTo>");
            }
            if (customerRecord.paymentInfos != null && !customerRecord.paymentInfos.isEmpty()) {
                // Only the first payment info is sent; the others are left out.
                CardDetails card = ((PaymentInfo) customerRecord.paymentInfos.get(0)).card;
                if (card != null) {
                    xml.append("<payment><creditCard>");
                    // Falls back to the masked number when the full number is absent.
                    element(xml, "cardNumber", card.cardNumber != null ? card.cardNumber : card.maskedNumber);
                    element(xml, "expirationDate", card.expirationDate);
                    xml.append("</creditCard></payment>");
                }
            }
            // Only update names the payment profile id, after payment inside paymentProfile;
            // create has no id yet.
            if (operation == CimOperation.UPDATE_CUSTOMER_PAYMENT_PROFILE) {
                element(xml, "customerPaymentProfileId", customerRecord.paymentProfileId);
            }
        }
        xml.append("</paymentProfile>");
    }

    @Override
    public Serializable createResult(String xml) {
        return new CimResponse(this, xml);
    }
}
