package net.gartelix.mobilemerchantandroid;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A gateway on this machine for tests: the system property gateway.url points the XML API and the
 * catalog service at it while it runs. XML requests (and the sign-up's SOAP requests) get the queued replies in turn, then an Ok
 * reply of the request's type (for a login, one for the merchant "Corner Shop" with the session token "token-1"); a catalog request gets the reply set for its method and path, else 404. Every
 * request is kept: an XML body, or a catalog request's method, path and body.
 */
final class LoopbackGateway implements AutoCloseable {
    /**
     * Synchronized because the server's thread adds requests while the test thread reads them.
     */
    final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Guarded by synchronized on itself; the handler polls on the server's thread while tests add
     * on theirs.
     */
    private final Deque<String> replies = new ArrayDeque<>();
    private final Map<String, String> restReplies = new ConcurrentHashMap<>();
    private final HttpServer server;

    LoopbackGateway() throws IOException {
        // Port 0 takes any free port, so concurrent gateways do not collide. A backlog of 0 uses
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        com.sun.net.httpserver.HttpHandler xml = exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            requests.add(body);
            String reply;
            synchronized (replies) {
                reply = replies.poll();
            }
            if (reply == null) {
                // Strips an optional XML declaration and keeps the root name before "Request". For
                // example, "<?xml ...?><logoutRequest ...>" gives "logout" and the reply
                // "<logoutResponse>". A body that does not match is left whole.
                String root = body.replaceFirst("(?s)^(<\\?.*?\\?>)?\\s*<([A-Za-z]+)Request.*", "$2");
                reply = "<" + root + "Response>" + messages("Ok", "I00001", "Successful.")
                        + (root.equals("mobileDeviceLogin") ? "<sessionToken>token-1</sessionToken><merchantContact>"
                        + "<merchantName>Corner Shop</merchantName></merchantContact>" : "") + "</" + root + "Response>";
            }
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        };
        // Both paths share one handler and one reply queue, so queued replies are used in the
        // order requests arrive.
        server.createContext("/xml/", xml);
        server.createContext("/MobileService/", xml);
        server.createContext("/retail/", exchange -> {
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            requests.add(request + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            String reply = restReplies.get(request);
            if (reply == null) {
                // A length of -1 sends no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] bytes = reply.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        server.start();
        // The port is only known once the server is bound.
        System.setProperty("gateway.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    static String messages(String resultCode, String code, String text) {
        return "<messages><resultCode>" + resultCode + "</resultCode><message><code>" + code + "</code><text>"
                + text + "</text></message></messages>";
    }

    void reply(String xml) {
        synchronized (replies) {
            replies.add(xml);
        }
    }

    /** The JSON that the catalog service answers to method and path, as in "GET /retail/stores/0/taxes". */
    void restReply(String methodAndPath, String json) {
        restReplies.put(methodAndPath, json);
    }

    @Override
    public void close() {
        server.stop(0);
        // Cleared so later tests do not reach a stopped server.
        System.clearProperty("gateway.url");
    }
}
