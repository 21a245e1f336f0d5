package app.profile;

/**
 * Customer information manager operations, each with the root element it is requested under.
 */
public enum CimOperation {
    /**
     * rootName is the XML root element of the request, so it must match the gateway's element name
     * exactly.
     */
    CREATE_CUSTOMER_PAYMENT_PROFILE("createCustomerPaymentProfileRequest"),
    GET_CUSTOMER_PAYMENT_PROFILE("getCustomerPaymentProfileRequest"),
    UPDATE_CUSTOMER_PAYMENT_PROFILE("updateCustomerPaymentProfileRequest");

    public final String rootName;

    CimOperation(String rootName) {
        this.rootName = rootName;
    }
}
