/*
 * Receives results of a profile request and, depending on which constructor built it, chains into
 * a follow-up step before reporting to the caller's ResultReceiver. In mode 0 a successful
 * response's first payment profile is copied into the stored record, its card expiry set to
 * "XXXXXX", and an update-payment-profile transaction is sent to a background service with a new
 * update receiver. In mode 1 a successful response is checked against the expected customer ID and
 * then passed to client.handleProfile with the stored card expiry. Failures go through
 * PaymentClient.sendFailure or are forwarded as code 2.
 */
package app.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.io.Serializable;
import java.util.ArrayList;

import api.ApiClient;
import card.CardDetails;
import app.client.PaymentClient;
import app.customer.CustomerRecord;
import app.customer.ProfileInfo;
import app.payment.PaymentInfo;
import net.gartelix.aim.emv.QuickChipActivity;
import net.gartelix.aim.emv.ProfileUpdateResultReceiver;
import net.gartelix.aim.emv.PaymentProfileResultReceiver;
import net.gartelix.cim.ProfileAnetService;

public final class PaymentProfileReceiver extends ResultReceiver {

  // 0 for the first constructor, 1 for the second; selects how results are handled.
  public final int mode;
  public final CustomerRecord customerRecord;
  public final Context activity;
  public final ResultReceiver resultCallback;
  public final String customerId;
  // The CimResponse in mode 0, a String in mode 1.
  public final Serializable payload;
  public final PaymentClient client;
  public final ApiClient config;

  /**
   * Mode 0: the response given here is stored as payload and later handed to the update receiver.
   */
  public PaymentProfileReceiver(PaymentClient client, Handler handler, CustomerRecord customerRecord, Context activity,
                         String customerId, ApiClient config, ResultReceiver callback, CimResponse cimResponse) {
    super(handler);
    this.mode = 0;
    this.client = client;
    this.customerRecord = customerRecord;
    this.activity = activity;
    this.customerId = customerId;
    this.config = config;
    this.resultCallback = callback;
    this.payload = cimResponse;
  }

  /**
   * Mode 1: cardExp is stored as payload and later passed to handleProfile.
   */
  public PaymentProfileReceiver(PaymentClient client, Handler handler, String customerId, ResultReceiver holder,
                         QuickChipActivity activity, ApiClient config, String cardExp, CustomerRecord customerRecord) {
    super(handler);
    this.mode = 1;
    this.client = client;
    this.customerId = customerId;
    this.resultCallback = holder;
    this.activity = activity;
    this.config = config;
    this.payload = cardExp;
    this.customerRecord = customerRecord;
  }

  @Override
  public final void onReceiveResult(int resultCode, Bundle resultData) {
    ResultReceiver callback = this.resultCallback;
    // Any mode other than 0 takes the default branch; the constructors only ever set 0 or 1.
    switch (mode) {
      case 0:
        switch (resultCode) {
          case 0: {
            Serializable serializable = resultData.getSerializable("EXTRA_CIM_RESULT");
            if (serializable instanceof CimResponse) {
              ArrayList paymentProfiles = ((CimResponse) serializable).paymentProfiles;
              // A null or empty list yields null, which is reported as a failure instead of
              // throwing.
              CustomerRecord cr = (paymentProfiles != null && !paymentProfiles.isEmpty()
                      ? (CustomerRecord) paymentProfiles.get(0) : null);
              if (cr == null) {
                PaymentClient.sendFailure(client, callback, (CimResponse) serializable);
                // Leaves only the inner switch; the return below then ends the call.
                break;
              }
              ArrayList paymentInfos = cr.paymentInfos;
              // This branch has no try, so an empty paymentInfos list or a null card throws out of
              // the receiver.
              PaymentInfo paymentInfo = (PaymentInfo) paymentInfos.get(0);
              CardDetails cardDetails = paymentInfo.card;
              cardDetails.setExpirationDate("XXXXXX");
              paymentInfo.card = cardDetails;
              // The whole list from the response replaces the stored record's paymentInfos,
              // including the changed card.
              customerRecord.paymentInfos = paymentInfos;

              // Send the returned payment data back as a payment profile update.
              ProfileTransaction transaction = new ProfileTransaction(config,
                      CimOperation.UPDATE_CUSTOMER_PAYMENT_PROFILE);
              transaction.customerRecord = customerRecord;
              // The profile info is created only when the transaction has none, and then gets the
              // stored customer ID.
              if (transaction.profileInfo == null) {
                transaction.profileInfo = ProfileInfo.create();
              }
              transaction.profileInfo.customerProfileId = customerId;
              // The update receiver gets the response from the first constructor and the same
              // caller callback, plus the constant 1.
              ProfileUpdateResultReceiver updateReceiver = new ProfileUpdateResultReceiver(client, new Handler(), (CimResponse) payload, resultCallback, 1);
              Intent intent = new Intent(activity.getApplicationContext(), ProfileAnetService.class);
              intent.putExtra("PROFILE_TRANSACTION", transaction);
              intent.putExtra("RECEIVER_TAG", updateReceiver);
              // Started from the application context; results of the update arrive at
              // updateReceiver, not here.
              activity.getApplicationContext().startService(intent);
            }
            break;
          }

          // Mode 0 replaces the start bundle with its own message, while mode 1 forwards it
          // unchanged.
          case 1:
            Bundle startInfo = new Bundle();
            startInfo.putString("START_MESSAGE", "Creating payment profile..");
            callback.send(1, startInfo);
            break;

          case 2:
            callback.send(2, resultData);
            break;
        }
        return;

      default:
        switch (resultCode) {
          case 0: {
            Serializable serializable = resultData.getSerializable("EXTRA_CIM_RESULT");
            if (serializable instanceof CimResponse) {
              CimResponse cimResponse = (CimResponse) serializable;
              try {
                // get(0) throws on an empty list; the catch below reports that as a failure, just
                // like an ID mismatch.
                if (customerId.equals(cimResponse.customerProfileIds
                        .get(0))) {
                  ProfileInfo profileInfo = cimResponse.profileInfo;
                  // This receiver itself and the constant 2 are handed to the new receiver, which
                  // goes to handleProfile.
                  PaymentProfileResultReceiver emvReceiver = new PaymentProfileResultReceiver(this, new Handler(), 2);
                  client.handleProfile(activity, config, (String) payload, profileInfo,
                          customerRecord, emvReceiver);
                } else {
                  // A response for a different customer ID is reported as a failure without
                  // calling handleProfile.
                  PaymentClient.sendFailure(client, callback, cimResponse);
                }
              } catch (Exception e) {
                PaymentClient.sendFailure(client, callback, cimResponse);
              }
            }
            break;
          }

          case 1:
            callback.send(1, resultData);
            break;

          case 2:
            callback.send(2, resultData);
            break;
        }
        return;
    }
  }

}
