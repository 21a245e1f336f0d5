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
}
