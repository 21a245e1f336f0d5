package app.widget;

import org.json.JSONObject;

/**
 * State of the update server request of an OTA session: whether one is running (workState, a
 * WorkState), what it sends, how often it may be retried, and the texts it got back.
 */
public final class CardEntryMode3 {
    public Object workState = device.ota.WorkState.IDLE;
    public String requestUrl;
    public JSONObject requestBody;
    public int retryCount;
    public String errorText = "";
    public String responseText = "";

    /**
     * Keeps the reply to the request sent to url; an empty reply leaves an error text naming url.
     */
    public void store(String url, String response) {
        // The reply is kept even when empty; a null response throws here.
        responseText = response;
        if (response.length() == 0) {
            // A non-empty reply leaves errorText as it was.
            errorText = "No response from " + url;
        }
    }
}
