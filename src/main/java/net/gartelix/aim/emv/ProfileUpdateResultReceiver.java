package net.gartelix.aim.emv;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import app.client.PaymentClient;
import app.profile.CimResponse;

/**
 * Receives the results of a payment-profile update and hands them to the caller's receiver. A
 * successful update (code 0) without a result of its own carries the profile response it was
 * made from.
 */
public final class ProfileUpdateResultReceiver extends ResultReceiver {
    public final PaymentClient client;
    public final CimResponse response;
    public final ResultReceiver callback;
    public final int kind;

    public ProfileUpdateResultReceiver(PaymentClient client, Handler handler, CimResponse response, ResultReceiver callback, int kind) {
        super(handler);
        this.client = client;
        this.response = response;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        // Without a caller's receiver, every result is dropped.
        if (callback == null) {
            return;
        }
        // Only a success that brings no EXTRA_CIM_RESULT of its own gets the stored response;
        // other codes pass through unchanged.
        if (resultCode == 0 && (resultData == null || resultData.getSerializable("EXTRA_CIM_RESULT") == null)) {
            // A null bundle is replaced by a new one so the response can still be attached.
            Bundle data = resultData == null ? new Bundle() : resultData;
            data.putSerializable("EXTRA_CIM_RESULT", response);
            resultData = data;
        }
        callback.send(resultCode, resultData);
    }
}
