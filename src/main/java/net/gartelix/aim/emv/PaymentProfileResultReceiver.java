package net.gartelix.aim.emv;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import app.profile.PaymentProfileReceiver;

/**
 * Receives the results of the payment-profile request sent for a PaymentProfileReceiver and hands
 * them on to that receiver's own caller.
 */
public final class PaymentProfileResultReceiver extends ResultReceiver {
    public final PaymentProfileReceiver owner;
    public final int kind;

    public PaymentProfileResultReceiver(PaymentProfileReceiver owner, Handler handler, int kind) {
        // onReceiveResult runs on this handler's thread.
        super(handler);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        // The owner's callback is read when the result arrives, so whichever callback is set then
        // gets it; with none the result is dropped.
        ResultReceiver callback = owner.resultCallback;
        if (callback != null) {
            callback.send(resultCode, resultData);
        }
    }
}
