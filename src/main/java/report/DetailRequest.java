package report;

import java.io.Serializable;

import app.api.RequestContext;
import reporting.DetailData;
import reporting.RequestParams;

/**
 * A reporting request: a batch list, the transactions of a batch, the unsettled transactions or
 * the details of one transaction, with its ids in params.
 */
public class DetailRequest extends RequestContext {
    private static final long serialVersionUID = 1L;

    public DetailRequestType type;
    public RequestParams params;

    public DetailRequest() {
    }

    @Override
    public String rootName() {
        // type must be set before the request is built, or this throws NullPointerException.
        return type.rootName;
    }

    @Override
    public void appendBody(StringBuilder xml) {
        // Without params nothing is appended.
        if (params == null) {
            return;
        }
        // Only the details and transaction-list requests carry an id; batch-list and
        // unsettled-list requests send none.
        if (type == DetailRequestType.GET_TRANSACTION_DETAILS) {
            element(xml, "transId", params.transactionId);
        } else if (type == DetailRequestType.GET_TRANSACTION_LIST) {
            element(xml, "batchId", params.batchId);
        }
    }

    @Override
    public Serializable createResult(String xml) {
        return new DetailData(this, xml);
    }
}
