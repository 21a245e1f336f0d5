package env;

/**
 * Gateway environment. Each one carries the XML API endpoint that gateway requests are posted to;
 * the endpoint can be pointed elsewhere (for example at a local stand-in server).
 */
public enum Environment2 {
    SANDBOX("https://apitest.gartelix.net/xml/v1/request.api"),
    PRODUCTION("https://api.gartelix.net/xml/v1/request.api");

    public String xmlUrl;

    Environment2(String xmlUrl) {
        this.xmlUrl = xmlUrl;
    }
}
