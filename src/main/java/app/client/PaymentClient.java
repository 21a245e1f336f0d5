package app.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.util.ArrayList;

import api.ApiClient;
import app.customer.CustomerRecord;
import app.customer.ProfileInfo;
import app.payment.PaymentInfo;
import app.profile.CimOperation;
import app.profile.CimResponse;
import app.profile.PaymentProfileReceiver;
import app.profile.ProfileTransaction;
import net.gartelix.aim.emv.PaymentProfileResultReceiver;
import net.gartelix.cim.ProfileAnetService;

/**
 * Runs the payment profile steps of the customer information manager through ProfileAnetService.
 * Each step's receiver starts the next one; failures reach the caller's receiver as code 2.
 */
public class PaymentClient {

    /**
     * Fetches the payment profile that was created with the customer profile (its id is already on
     * record); PaymentProfileReceiver then sends it back as an update.
     */
    public static void createPaymentProfile(Context activity, ResultReceiver callback, String customerProfileId,
                                            PaymentClient client, ApiClient config, CimResponse cimResponse,
                                            CustomerRecord record) {
        // GET, not CREATE: the payment profile already exists, and the receiver follows up with
        // the update.
        ProfileTransaction transaction = new ProfileTransaction(config, CimOperation.GET_CUSTOMER_PAYMENT_PROFILE);
        transaction.customerRecord = record;
        // A fresh ProfileInfo carrying only the customer profile id.
        transaction.profileInfo = ProfileInfo.create();
        transaction.profileInfo.customerProfileId = customerProfileId;
        PaymentProfileReceiver receiver = new PaymentProfileReceiver(client, new Handler(), record, activity,
                customerProfileId, config, callback, cimResponse);
        start(activity, transaction, receiver);
    }

    /** Reports cimResponse to callback as a failure, with its first message as the error text. */
    public static void sendFailure(PaymentClient client, ResultReceiver callback, CimResponse cimResponse) {
        Bundle bundle = new Bundle();
        String message = null;
        // Only the first message is used; a null response or an empty list falls back to
        // "Unexpected error".
        if (cimResponse != null && !cimResponse.messageTexts.isEmpty()) {
            message = cimResponse.messageTexts.get(0);
        }
        bundle.putString("ERROR_MESSAGE", message != null ? message : "Unexpected error");
        bundle.putSerializable("EXTRA_CIM_RESULT", cimResponse);
        // Result code 2 marks the failure for the caller's receiver.
        callback.send(2, bundle);
    }

    /**
     * Adds the record's card to the customer profile as a new payment profile, with cardExp as its
     * expiry; receiver gets the service's results.
     */
    public void handleProfile(Context activity, ApiClient config, String cardExp, ProfileInfo profileInfo,
                              CustomerRecord record, PaymentProfileResultReceiver receiver) {
        ArrayList paymentInfos = record.paymentInfos;
        // Only the first payment info gets the new expiry; with no entries or no card, the profile
        // is created unchanged.
        if (paymentInfos != null && !paymentInfos.isEmpty()) {
            PaymentInfo paymentInfo = (PaymentInfo) paymentInfos.get(0);
            if (paymentInfo.card != null) {
                // This changes the record itself, so the caller's record keeps the new expiry.
                paymentInfo.card.setExpirationDate(cardExp);
            }
        }
        ProfileTransaction transaction = new ProfileTransaction(config, CimOperation.CREATE_CUSTOMER_PAYMENT_PROFILE);
        transaction.customerRecord = record;
        transaction.profileInfo = profileInfo;
        start(activity, transaction, receiver);
    }

    private static void start(Context activity, ProfileTransaction transaction, ResultReceiver receiver) {
        // Started from the application context; the receiver travels in the intent and gets the
        // service's results.
        Intent intent = new Intent(activity.getApplicationContext(), ProfileAnetService.class);
        intent.putExtra("PROFILE_TRANSACTION", transaction);
        intent.putExtra("RECEIVER_TAG", receiver);
        activity.getApplicationContext().startService(intent);
    }
}
