package mobile;

/**
 * Mobile device requests, each with the root element it is sent under.
 */
public enum MobileRequestType {
    MOBILE_DEVICE_REGISTRATION("mobileDeviceRegistrationRequest"),
    MOBILE_DEVICE_LOGIN("mobileDeviceLoginRequest"),
    GET_MERCHANT_DETAILS("getMerchantDetailsRequest"),
    LOGOUT("logoutRequest");

    /**
     * Written as the root element of the request, for example mobileDeviceLoginRequest.
     */
    public final String rootName;

    MobileRequestType(String rootName) {
        this.rootName = rootName;
    }
}
