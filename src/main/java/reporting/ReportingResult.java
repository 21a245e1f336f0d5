package reporting;

import org.w3c.dom.Element;

import app.api.RequestContext;
import app.xml.XmlUtils;
import mobile.MobileResult;
import payment.TransactionType;
import request.TransactionRequest;
import response.ResponseCode;

/**
 * A reply to a transaction, reporting or profile request: the base reply plus the transaction
 * type that was asked for and the response code the gateway gave it.
 */
public class ReportingResult extends MobileResult {
    /**
     * This type comes from the request only when it is a TransactionRequest; for reporting or
     * profile requests it stays null.
     */
    private static final long serialVersionUID = 1L;

    public ResponseCode responseCode;
    public TransactionType transactionType;

    public ReportingResult() {
    }

    public ReportingResult(RequestContext request, String xml) {
        super(request, xml);
        if (request instanceof TransactionRequest) {
            transactionType = ((TransactionRequest) request).transactionType;
        }
        Element transaction = XmlUtils.getChild(root, "transactionResponse", false);
        if (transaction != null) {
            // responseCode stays null when the reply has no transactionResponse or carries an
            // unknown code, so isApproved is then false.
            responseCode = ResponseCode.findByCode(XmlUtils.getChildText(transaction, "responseCode", false));
        }
    }

    public boolean isApproved() {
        return responseCode == ResponseCode.APPROVED;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Result: ").append(status);
        for (int i = 0; i < resultCodes.size(); i++) {
            sb.append("\n").append(resultCodes.get(i));
            // messageTexts may be shorter than resultCodes or hold null, and a code without text
            // is printed on its own.
            if (i < messageTexts.size() && messageTexts.get(i) != null) {
                sb.append(": ").append(messageTexts.get(i));
            }
        }
        if (responseCode != null) {
            sb.append("\nResponse Code: ").append(responseCode);
        }
        return sb.toString();
    }
}
