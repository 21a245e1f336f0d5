package app.network;

import java.io.IOException;

/**
 * A prepared REST request of a service method. It is sent once, either on the calling thread
 * (execute) or in the background with the outcome passed to a callback (enqueue).
 */
public interface ApiCall<T> {

    /**
     * Blocks the calling thread until a response arrives or an IOException is thrown.
     */
    ApiResult<T> execute() throws IOException;

    /**
     * Returns at once; the callback later gets the response or the failure.
     */
    void enqueue(ApiCallback callback);
}
