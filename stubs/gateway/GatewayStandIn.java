package gateway;
// TEMPORARY placeholder (not committed)
public final class GatewayStandIn implements AutoCloseable {
    public static GatewayStandIn start(int port, String loginId, String password) throws java.io.IOException { return new GatewayStandIn(); }
    public String baseUrl() { return "http://127.0.0.1:1"; }
    public void close() {}
}
