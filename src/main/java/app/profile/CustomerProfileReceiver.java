/*
 * Relays results of a create-customer-profile request to a caller's ResultReceiver and, on
 * success, chains into creating a payment profile. Result code 0 carries a CimResponse under
 * "EXTRA_CIM_RESULT", 1 signals the start and 2 a failure; the stored client, context, config and
 * record go unchanged to PaymentClient.createPaymentProfile.
 */
package app.profile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.io.Serializable;

import api.ApiClient;
import app.client.PaymentClient;
import app.customer.CustomerRecord;

public final class CustomerProfileReceiver extends ResultReceiver {

    public final ResultReceiver resultCallback;
    public final CustomerRecord customerRecord;
    public final Context activity;
    public final PaymentClient client;
    public final ApiClient config;

    public CustomerProfileReceiver(PaymentClient client, Handler handler, CustomerRecord customerRecord, Context
            activity, ApiClient config, ResultReceiver callback) {
        super(handler);
        this.client = client;
        this.customerRecord = customerRecord;
        this.activity = activity;
        this.config = config;
        this.resultCallback = callback;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        ResultReceiver callback = this.resultCallback;
        // Result codes other than 0, 1 and 2 are ignored.
        switch (resultCode) {
            case 0:
                // A code-0 bundle without a CimResponse sends nothing to the callback.
                Serializable serializable = resultData.getSerializable("EXTRA_CIM_RESULT");
                if (serializable instanceof CimResponse) {
                    CimResponse cimResponse = (CimResponse) serializable;
                    // Any exception here, such as an empty or null ID list or a non-String entry,
                    // becomes code 2 with "Unexpected error".
                    try {
                        String customerProfileId = (String) cimResponse.customerProfileIds
                                .get(0);
                        String paymentProfileId = (String) cimResponse.paymentProfileIds
                                .get(0);
                        // The record is updated before the follow-up call, so the record passed on
                        // already holds the first payment profile ID.
                        customerRecord.paymentProfileId = paymentProfileId;
                        PaymentClient.createPaymentProfile(activity, callback, customerProfileId, client, config,
                                cimResponse, customerRecord);
                    } catch (Exception e) {
                        Bundle errorInfo = new Bundle();
                        errorInfo.putString("ERROR_MESSAGE", "Unexpected error");
                        callback.send(2, errorInfo);
                    }
                }
                break;

            // The incoming bundle is replaced by a fixed progress message.
            case 1:
                Bundle startInfo = new Bundle();
                startInfo.putString("START_MESSAGE", "Creating customer profile..");
                callback.send(1, startInfo);
                break;

            case 2:
                // Failure bundles are forwarded unchanged.
                callback.send(2, resultData);
                break;
        }
    }

}
