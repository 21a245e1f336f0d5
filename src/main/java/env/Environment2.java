package env;

/**
 * Gateway environment. Each one carries the XML API endpoint that gateway requests are posted to;
 * the endpoint can be pointed elsewhere (for example at a local stand-in server).
 */
public enum Environment2 {
    SANDBOX("https://apitest.gartelix.net/xml/v1/request.api"),
    PRODUCTION("https://api.gartelix.net/xml/v1/request.api");

    /**
     * Not final, so the endpoint can be changed at run time. A change affects every user of the
     * constant.
     */
    public String xmlUrl;

    Environment2(String xmlUrl) {
        this.xmlUrl = xmlUrl;
    }

    /** url with its scheme, host and port replaced by the system property gateway.url (as "http://127.0.0.1:8123") when set. */
    public static String local(String url) {
        String base = System.getProperty("gateway.url");
        // Only a leading lower-case scheme and authority are replaced; path and query stay. A url
        // without a scheme is returned unchanged.
        return base == null ? url : url.replaceFirst("^[a-z]+://[^/]+", base);
    }
}
