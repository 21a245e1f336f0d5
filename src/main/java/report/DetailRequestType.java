package report;

/**
 * Reporting requests, each with the root element it is sent under.
 */
public enum DetailRequestType {
    /**
     * rootName is the XML root element and must match the gateway's element name exactly.
     */
    GET_SETTLED_BATCH_LIST("getSettledBatchListRequest"),
    GET_TRANSACTION_LIST("getTransactionListRequest"),
    GET_UNSETTLED_TRANSACTION_LIST("getUnsettledTransactionListRequest"),
    GET_TRANSACTION_DETAILS("getTransactionDetailsRequest");

    public final String rootName;

    DetailRequestType(String rootName) {
        this.rootName = rootName;
    }
}
