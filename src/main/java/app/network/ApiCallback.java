package app.network;

/**
 * Receives the outcome of an enqueued ApiCall: a response (of any status), or a failure when no
 * response could be had.
 */
public interface ApiCallback {

    /**
     * Called for error statuses too, so check the status before reading the body.
     */
    void onResponse(ApiCall call, ApiResult result);

    void onFailure(ApiCall call, Throwable t);
}
