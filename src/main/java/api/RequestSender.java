package api;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import net.gartelix.sku.ApiRequest;
import transport.HttpRequestSender;

/**
 * Sends an SKU catalog request and returns what a result is built from: the body text at index 0
 * (null for an error status or a failed exchange) and the X-SessionToken header at index 1.
 */
public final class RequestSender {

    private RequestSender() {
    }

    /**
     * The list always holds exactly two entries, even when the exchange fails.
     */
    public static ArrayList<String> send(ApiRequest request) {
        ArrayList<String> responseAndHeader = new ArrayList<>();
        String body = null;
        String token = null;
        try {
            HttpResponse response = HttpRequestSender.execute(request);
            if (response == null) {
                throw new java.io.IOException("No response");
            }
            int code = response.getStatusLine().getStatusCode();
            // The body is kept only for a 2xx status with an entity. The token header is still
            // read for other statuses.
            if (code >= 200 && code < 300 && response.getEntity() != null) {
                body = EntityUtils.toString(response.getEntity(), "UTF-8");
            }
            Header header = response.getFirstHeader("X-SessionToken");
            token = header != null ? header.getValue() : null;
        } catch (Exception e) {
            body = null;
        }
        responseAndHeader.add(body);
        responseAndHeader.add(token);
        return responseAndHeader;
    }
}
