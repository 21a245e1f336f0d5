package app.network;

import app.http.HttpResponse2;

/**
 * A REST response: the raw HTTP response and, for a successful status, the body converted to the
 * method's response type.
 */
public final class ApiResult<T> {
    public final HttpResponse2 response;
    public final T body;

    public ApiResult(HttpResponse2 response, T body) {
        this.response = response;
        this.body = body;
    }

    /**
     * This is decided by the raw response's status, not by whether body is set.
     */
    public boolean isSuccessful() {
        return response.isSuccessful();
    }
}
