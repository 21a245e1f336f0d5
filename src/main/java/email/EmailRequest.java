package email;

import java.io.Serializable;

import app.api.RequestContext;
import info.ReceiptInfo;

/**
 * Asks the gateway to email the receipt of transactionId to emailId. The receipt info's message,
 * when set, becomes the receipt header.
 */
public class EmailRequest extends RequestContext {
    private static final long serialVersionUID = 1L;

    public EmailRequestType type;
    public String transactionId;
    public String emailId;
    public ReceiptInfo receiptInfo;

    public EmailRequest() {
    }

    @Override
    public String rootName() {
        // An unset type falls back to the customer receipt email root.
        return (type != null ? type : EmailRequestType.CUSTOMER_TRANSACTION_RECEIPT_EMAIL).rootName;
    }

    @Override
    public void appendBody(StringBuilder xml) {
        // Transaction id and email are always written, even when null.
        element(xml, "transId", transactionId);
        element(xml, "customerEmail", emailId);
        // The settings block is left out entirely when there is no message, so no empty header
        // setting is sent.
        if (receiptInfo != null && receiptInfo.message != null) {
            xml.append("<emailSettings><setting>");
            element(xml, "settingName", "headerEmailReceipt");
            element(xml, "settingValue", receiptInfo.message);
            xml.append("</setting></emailSettings>");
        }
    }

    @Override
    public Serializable createResult(String xml) {
        return new EmailResponse(this, xml);
    }
}
