package app.result;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Element;

import app.api.RequestContext;
import app.history.ReceiptItem;
import app.xml.XmlUtils;
import reporting.ReportingResult;
import result.ResultCode;

/**
 * Reply about one authorized transaction, with its details. details and detail name one object;
 * items is the list of message codes under another name.
 */
public class AuthorizeResult extends ReportingResult {
    private static final long serialVersionUID = 1L;

    /** The transaction the reply is about, with its receipt lines and history entries. */
    public static class Details implements Serializable {
        private static final long serialVersionUID = 1L;
        public String transactionId;
        public ArrayList<ReceiptItem> items = new ArrayList<>();
        public ArrayList entries = new ArrayList();
    }

    public ArrayList<ResultCode> items;
    public Details details;
    public Details detail;

    public AuthorizeResult(RequestContext request, String xml) {
        super(request, xml);
        items = resultCodes;
        details = detail = new Details();
        Element transaction = XmlUtils.getChild(root, "transaction", false);
        details.transactionId = transaction != null ? XmlUtils.getChildText(transaction, "transId", false)
                : transactionId;
    }
}
