/*
 * Runs the app's merchant gateway calls (login, merchant details, card sale, refund or void,
 * receipt email, transaction reports) and its catalog lookups off the main thread. Each call is
 * chosen by the Intent's TYPE extra and answered through the ResultReceiver in its
 * EXTRA_RESULT_RECEIVER extra. Most branches first send code 1 with a START_MESSAGE string, then
 * code 0 with the result, or code 2 with an ERROR_MESSAGE, an EXCEPTION or a null result. The
 * static helpers build requests from the shared AppController and SessionState objects, and
 * updateSession copies each response's session token back into AppController.merchantAuth and
 * skuConfig. Every gateway request goes through merchantAuth, which authenticate creates, so a
 * login has to come before the other calls.
 */
package net.gartelix.mobilemerchantandroid.anet;

import net.gartelix.mobilemerchantandroid.R;
import result.ResultCode;
import results.ReportingResult;

import api.ApiClient;
import env.Environment2;
import payment.TransactionType;

import auth.AuthSession;
import auth.AuthType;
import auth.LoginCredentials;

import mobile.MobileRequest;
import mobile.MobileRequestType;
import mobile.MobileResult;

import app.callbacks.AppController;
import app.cart.Cart;
import app.cart.SessionData;
import app.cart.SessionState;

import info.DeviceInfo;
import info.ReceiptInfo;
import model.CartInfo;

import app.money.MerchantSession;
import offline.OfflineOrder;
import store.OfflineOrderList;

import base.LineItemStore;

import util.ApiConfig;

import email.EmailRequest;
import email.EmailRequestType;
import email.EmailResponse;

import aim.AimRequest;
import aim.AimResult;

import mode.ClientMode;
import mode.IndustryType;

import card.CardDetails;

import reporting.BatchEntry;
import reporting.RequestParams;

import reporting.DetailData;
import report.DetailRequest;
import report.DetailRequestType;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.android.material.datepicker.DatabaseHandler;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import net.gartelix.sku.ApiOperation;
import net.gartelix.sku.ApiRequest;
import net.gartelix.sku.CurveHolder;
import net.gartelix.sku.rest.TransactionResult;
import net.gartelix.sku.result.Result;

/**
 * Gateway Service<br>
 * <p>
 * An IntentService, used to communicate with Gateway API in background thread
 * for communicating to Gateway API. Gateway API requests, can be triggered by
 * sending an {@link android.content.Intent} with appropriate parameters.
 * Service executes the Intent in background thread and returns the results to
 * the calling Activity using ResultReceiver object.
 * ResultReceiver, provides callbacks to Activity in order to update the UI Component.
 */

public class AnetService extends IntentService
{

    /**
     * Builds a password credential and a MerchantSession from the login id, the key and the
     * device's Android id. It replaces AppController.merchantAuth with a new ApiClient that has a
     * 30-second timeout, and replaces skuConfig with a new CurveHolder that carries the session.
     * It then sends a device login. If that login fails with E00054 as its only result code, the
     * method registers the device, logs in once more and returns the second login's result.
     */
    public static MobileResult authenticate(String loginId, String loginKey)
    {
        // These four device values are read once. They feed both the credential's deviceId and the
        // DeviceInfo sent with the login and registration requests.
        String androidId = AppController.getInstance().androidId;
        String deviceNetworkInfo = AppController.getInstance().deviceNetworkInfo;
        String label = AppController.getInstance().label;
        String userAgent = AppController.getInstance().userAgent;

        LoginCredentials credentials = new LoginCredentials();
        credentials.loginId = loginId;
        credentials.credential = loginKey;
        credentials.deviceId = androidId;
        credentials.authType = AuthType.PASSWORD;

        MerchantSession merchantSession = MerchantSession.create(loginId, loginKey, androidId);

        // Both branches end with a new client whose timeout is 30 seconds. The first branch
        // assigns the client before it locks, because synchronizing on a null reference throws
        // NullPointerException. The second branch locks the old client object and then swaps the
        // field.
        if (AppController.merchantAuth == null)
        {
            ApiClient client = ApiClient.create(AppController.environment, credentials);
            AppController.merchantAuth = client;
            synchronized (AppController.merchantAuth)
            {
                AppController.merchantAuth.timeoutSeconds = 30;
            }
        } else
        {
            synchronized (AppController.merchantAuth)
            {
                AppController.merchantAuth = ApiClient.create(AppController.environment, credentials);
                AppController.merchantAuth.timeoutSeconds = 30;
            }
        }
        // Either branch installs a fresh holder: response null, statusCode Integer.MIN_VALUE, the
        // sku environment and the session built above. Any state the earlier holder had is
        // dropped.
        if (AppController.skuConfig == null)
        {
            CurveHolder holder = new CurveHolder();
            holder.response = null;
            holder.statusCode = Integer.MIN_VALUE;
            holder.environment = AppController.skuEnvironment;
            holder.merchantSession = merchantSession;
            AppController.skuConfig = holder;
            synchronized (AppController.merchantAuth)
            {
            }
        } else
        {
            synchronized (AppController.skuConfig)
            {
                CurveHolder holder = new CurveHolder();
                holder.response = null;
                holder.statusCode = Integer.MIN_VALUE;
                holder.environment = AppController.skuEnvironment;
                holder.merchantSession = merchantSession;
                AppController.skuConfig = holder;
            }
        }
        // The catalog's Authorization is built again from the new session.
        app.net.ApiClient.authHeader = app.net.ApiClient.sessionToken = null;

        // The login request carries the DeviceInfo as its params. execute's return value is cast
        // to MobileResult, so any other result type throws ClassCastException.
        MobileRequest request = AppController.merchantAuth.newRequest(MobileRequestType.MOBILE_DEVICE_LOGIN);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.androidId = androidId;
        deviceInfo.deviceNetworkInfo = deviceNetworkInfo;
        deviceInfo.label = label;
        deviceInfo.userAgent = userAgent;
        request.params = deviceInfo;
        MobileResult result = (MobileResult) AppController.merchantAuth.execute(request);

        // The retry runs only when status is "Error" and the code list has exactly one entry,
        // E00054. For example, [E00054] triggers registration and a second login, while [E00054,
        // another code] is returned as is. Calling equals on the literal keeps a null status from
        // throwing.
        if ("Error".equals(result.status) && result.resultCodes.size() == 1 && ResultCode.E00054.equals(result.resultCodes.get(0)))
        {
            request = AppController.merchantAuth.newRequest(MobileRequestType.MOBILE_DEVICE_REGISTRATION);
            request.params = deviceInfo;
            // The registration response is discarded. Only the follow-up login's result reaches
            // the caller.
            AppController.merchantAuth.execute(request);

            request = AppController.merchantAuth.newRequest(MobileRequestType.MOBILE_DEVICE_LOGIN);
            request.params = deviceInfo;
            result = (MobileResult) AppController.merchantAuth.execute(request);
        }

        return result;
    }

    /**
     * Asks the gateway for merchant details, using the same device fields that authenticate sends.
     * It reads merchantAuth without a null check, so a login must have run first.
     */
    public static MobileResult getMerchantDetails()
    {
        String androidId = AppController.getInstance().androidId;
        String deviceNetworkInfo = AppController.getInstance().deviceNetworkInfo;
        String label = AppController.getInstance().label;
        String userAgent = AppController.getInstance().userAgent;
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.androidId = androidId;
        deviceInfo.deviceNetworkInfo = deviceNetworkInfo;
        deviceInfo.label = label;
        deviceInfo.userAgent = userAgent;

        MobileRequest request = AppController.merchantAuth.
                newRequest(MobileRequestType.GET_MERCHANT_DETAILS);
        request.params = deviceInfo;
        MobileResult result = (MobileResult) AppController.merchantAuth.execute(request);

        // On a failure whose only code is E00054, the device is registered and logged in again. In
        // that case the returned object is the login's result, not a merchant-details response.
        if ("Error".equals(result.status))
        {
            if (result.resultCodes.size() == 1 && ResultCode.E00054.equals(result.resultCodes.get(0)))
            {
                request = AppController.merchantAuth.newRequest(MobileRequestType.MOBILE_DEVICE_REGISTRATION);
                request.params = deviceInfo;
                AppController.merchantAuth.execute(request);

                request = AppController.merchantAuth.newRequest(MobileRequestType.MOBILE_DEVICE_LOGIN);
                request.params = deviceInfo;
                result = (MobileResult) AppController.merchantAuth.execute(request);
            }
        }
        return result;
    }

    /**
     * Builds a receipt email request for the given transaction id and reply-to address and runs it
     * through the shared client, which is also put into the request as its merchant. The receipt
     * message starts as a sandbox notice in the SANDBOX environment. It is replaced by the
     * merchant address whenever SessionState holds one.
     */
    public static EmailResponse emailTransactionReceipt(String transactionId, String replyTo)
    {
        //Attach receipt information
        ReceiptInfo receiptInfo = new ReceiptInfo();
        if (AppController.environment == Environment2.SANDBOX)
        {
            receiptInfo.message = "This is Test Transaction, your Credit Card won't be charged.";
        }

        //Append merchant address information
        LineItemStore address = SessionState.getInstance().merchant.order;
        if (address != null)
        {
            // Fields are joined into four lines with <br/> breaks, and each break is appended even
            // when its field is empty. For example, street "S", no line2, city "C", state "ST",
            // zip "Z" and country "CO" give "S<br/><br/>C, ST Z<br/>CO".
            StringBuilder sb = new StringBuilder();
            if (ApiConfig.isNotEmpty(address.street))
            {
                sb.append(address.street);
            }
            sb.append("<br/>");
            if (ApiConfig.isNotEmpty(address.line2))
            {
                sb.append(address.line2);
            }
            sb.append("<br/>");

            // city, state, zip and country are cast to String before use. A non-String value in
            // any of them throws ClassCastException, which the caller in onHandleIntent reports as
            // code 2.
            if (ApiConfig.isNotEmpty((String) address.city))
            {
                sb.append((String) address.city);
                sb.append(", ");
            }
            if (ApiConfig.isNotEmpty((String) address.state))
            {
                sb.append((String) address.state);
                sb.append(" ");
            }
            if (ApiConfig.isNotEmpty((String) address.zip))
            {
                sb.append((String) address.zip);
            }
            sb.append("<br/>");

            if (ApiConfig.isNotEmpty((String) address.country))
            {
                sb.append((String) address.country);
            }
            receiptInfo.message = sb.toString();
        }

        // The reply-to argument goes into emailId, and the shared client is attached as the
        // request's merchant. The response is cast to EmailResponse.
        EmailRequest request = new EmailRequest();
        request.merchant = AppController.merchantAuth;
        request.type = EmailRequestType.CUSTOMER_TRANSACTION_RECEIPT_EMAIL;
        request.receiptInfo = receiptInfo;
        request.transactionId = transactionId;
        request.emailId = replyTo;

        EmailResponse response = (EmailResponse) AppController.merchantAuth.execute(request);
        return response;
    }

    /**
     * Marks the current time as the last activity. It then takes the session token from a
     * response: a ReportingResult's sessionToken field, or a TransactionResult's getSessionToken()
     * for anything else. A non-null token replaces the authentication on merchantAuth and the
     * session on skuConfig. The login id always comes from the current authentication.
     */
    public static void updateSession(Serializable result)
    {
        // The activity time is stored before anything else. A response without a token therefore
        // still counts as activity.
        long now = Calendar.getInstance().getTimeInMillis();
        AppController.getInstance().lastActivityMillis = now;

        String sessionToken = null;
        // Reading the login id dereferences merchantAuth and its authentication, so both must be
        // set before this method is called.
        String sessionId = AppController.merchantAuth.authentication.loginId;
        if (result instanceof ReportingResult)
        {
            ReportingResult _result = (ReportingResult) result;
            sessionToken = _result.sessionToken;
        } else
        {
            // Any argument that is not a ReportingResult must be a TransactionResult. Otherwise
            // this cast throws before the try block is reached and the exception goes to the
            // caller.
            TransactionResult _result = (TransactionResult) result;
            sessionToken = _result.getSessionToken();
        }
        try
        {
            // Both session objects are built before the token check. Any exception while building
            // or assigning them is swallowed, leaving the previous session in place.
            AuthSession authSession = AuthSession.create(sessionId, sessionToken, AppController.getInstance().androidId);
            MerchantSession sessionholder = MerchantSession.create(sessionId, sessionToken, AppController.getInstance().androidId);
            // A null token leaves merchantAuth and skuConfig unchanged. A token "t" gives both of
            // them a session made from the login id, "t" and the Android id.
            if (sessionToken != null)
            {
                AppController.merchantAuth.authentication = authSession;
                AppController.skuConfig.merchantSession = sessionholder;
            }
        } catch (Exception e)
        {
        }
    }


    /**
     * Process Sale or Auth Capture AIM Api Transaction
     */

    public final AimResult processAimSale()
    {
        //create request
        SessionState sessionState = SessionState.getInstance();
        // Runs as an instance method because it needs the service's Resources. The sale amount is
        // SessionState's grand total at this moment, and the card and cart attached below come
        // from the same SessionState.
        BigDecimal price = sessionState.getGrandTotal();
        AimRequest request = AppController.merchantAuth.newAimRequest(TransactionType.AUTH_CAPTURE, price);
        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK keeps only the size bits. Small and
        // normal screens get the first fixed terminal id; large and extra-large screens get the
        // second.
        if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) ||
                ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL))
        {
            request.terminalId = "A1000022";
        } else
        {
            request.terminalId = "A1000023";
        }

        //Append CardDetails
        request.cardDetails = sessionState.cardDetails;

        //Append Order data
        Cart cart = sessionState.currentOrder;
        // The cart info is assumed to be a CartInfo; any other type throws ClassCastException here.
        // The tax and shipping labels are written into the shared cart object itself, not into a
        // copy.
        CartInfo taxInfo = (CartInfo) cart.cartInfo;
        taxInfo.taxLabel = "Sales Tax";
        taxInfo.shippingLabel = "Shipping Cost";

        // The request holds references to the live cart and its config, not copies, so it carries
        // the tax and shipping labels written just above.
        request.tax = taxInfo;
        request.cart = cart;
        request.orderConfig = cart.config;

        //Append informational notes only.
        String notes = null;
        if (!ApiConfig.isEmpty(notes))
        {
            //Append informational notes to transaction in the request extras
            if (request.extras == null)
            {
                request.extras = new Hashtable<String, Object>();
            }
            request.extras.put("NOTES", notes);
        }
        AppController.getInstance();
        //execute
        AimResult result = (AimResult) AppController.merchantAuth.execute(request);

        //return result object
        return result;
    }

    /**
     * IntentService calls this on its worker thread for one Intent at a time. Each TYPE value
     * picks one branch. A TYPE matching none of the branches sends nothing at all to the receiver.
     */
    @Override
    public final void onHandleIntent(Intent intent)
    {
        ResultReceiver mReceiver = intent.getParcelableExtra("EXTRA_RESULT_RECEIVER");
        Bundle bundle = new Bundle();
        // Without a receiver there is nowhere to report, so the Intent is dropped before any
        // request is made.
        if (mReceiver == null)
            return;
        /**
         * Retrieve details from {@link android.content.Intent}
         */
        String TYPE = intent.getStringExtra("TYPE");
        // A missing TYPE is reported with code 2 and an error message, with no start message
        // first.
        if (TYPE == null)
        {
            bundle.putString("ERROR_MESSAGE", "Insufficient information. Transaction type missing in Intent object");
            mReceiver.send(2, bundle);
        } else if (TYPE.equals("AUTHENTICATE"))
        {
            //Send start command to the receiver
            Bundle startBundle = new Bundle();
            // Code 1 goes out before any network call so that the receiver can show progress. The
            // final result follows later as code 0 or 2.
            startBundle.putString("START_MESSAGE", getResources().getString(R.string.authenticating_message));
            mReceiver.send(1, startBundle);
            //Continue with login processing

            bundle = new Bundle();

            String loginId = intent.getStringExtra("EXTRA_LOGIN_ID");
            String loginKey = intent.getStringExtra("EXTRA_LOGIN_CREDENTIAL");
            // Both the login id and the credential must be non-empty. Otherwise only an error
            // message is sent after the start message.
            if (!ApiConfig.isEmpty(loginId) && !ApiConfig.isEmpty(loginKey))
            {
                MobileResult mobileResult = null;
                try
                {
                    // Code 0 is sent whenever authenticate returns an object, even one whose
                    // status is "Error". The receiver has to inspect MOBILE_RESULT itself.
                    // updateSession runs first so that any token in the response is stored.
                    mobileResult = authenticate(loginId, loginKey);
                    if (mobileResult != null)
                    {
                        bundle.putSerializable("MOBILE_RESULT", mobileResult);
                        updateSession(mobileResult);
                        mReceiver.send(0, bundle);
                    } else
                    {
                        bundle.putSerializable("MOBILE_RESULT", mobileResult);
                        mReceiver.send(2, bundle);
                    }

                } catch (Exception exception)
                {
                    // When authenticate throws, mobileResult is still null. The bundle then
                    // carries the exception together with a null MOBILE_RESULT.
                    bundle.putSerializable("EXCEPTION", exception);
                    bundle.putSerializable("MOBILE_RESULT", mobileResult);
                    mReceiver.send(2, bundle);
                }
            } else
            {
                bundle.putString("ERROR_MESSAGE", "Invalid login credentials..");
                mReceiver.send(2, bundle);
            }
        } else if (TYPE.equals("EXTRA_TYPE_PROCESS_PAYMENT_AIM_TRANSACTION"))
        {
            //Send start command to the receiver
            Bundle startBundle = new Bundle();
            startBundle.putString("START_MESSAGE", getResources().getString(R.string.processing_payment_message));
            mReceiver.send(1, startBundle);
            //Continue to process transaction
            bundle = new Bundle();
            AimResult aimResult = null;
            // Only the AUTH_CAPTURE NVP value is handled here. A missing or different transaction
            // type gets code 2 with an empty bundle.
            String AIM_TRANSACTION = intent.getStringExtra("EXTRA_AIM_TRANSACTION_TYPE");
            if (AIM_TRANSACTION == null)
            {
                mReceiver.send(2, Bundle.EMPTY);
            } else if (AIM_TRANSACTION.equals(TransactionType.AUTH_CAPTURE.getNVPValue()))
            {
                // The shared client's mode and industry type are saved, set to WIRELESS_POS and
                // RETAIL for the sale, and put back after it. Putting them back on both the normal
                // path and the exception path keeps the sale settings from leaking into later
                // requests.
                ClientMode defaultMode = AppController.merchantAuth.clientMode;
                IndustryType defaultIndustryType = AppController.merchantAuth.industryType;

                try
                {
                    AppController.merchantAuth.clientMode = ClientMode.WIRELESS_POS;
                    AppController.merchantAuth.industryType = IndustryType.RETAIL;
                    aimResult = processAimSale();
                    //reset to default modes
                    AppController.merchantAuth.clientMode = defaultMode;
                    AppController.merchantAuth.industryType = defaultIndustryType;

                    if (aimResult != null)
                    {
                        bundle.putSerializable("EXTRA_AIM_RESULT", aimResult);
                        updateSession(aimResult);
                        mReceiver.send(0, bundle);
                        // For an approved sale, the transaction id and the grand total are stored
                        // in the sandbox or live slot that matches the current environment, and
                        // the settings are then saved. Code 0 has already been sent by this point,
                        // so the receiver may get the result before the settings are written.
                        if (aimResult.isApproved())
                        {
                            //Remember the approved transaction id and amount for the current environment
                            SessionData settings = SessionState.getInstance().settings;
                            if (AppController.environment == Environment2.SANDBOX)
                            {
                                settings.sandboxId = aimResult.transactionId;
                            } else
                            {
                                settings.liveId = aimResult.transactionId;
                            }
                            // The grand total is read from SessionState again rather than taken
                            // from the request.
                            BigDecimal grandTotal = SessionState.getInstance().getGrandTotal();
                            if (AppController.environment == Environment2.SANDBOX)
                            {
                                settings.sandboxAmount = grandTotal;
                            } else
                            {
                                settings.liveAmount = grandTotal;
                            }
                            SessionState.getInstance().saveSettings();
                        }
                    } else
                    {
                        bundle.putSerializable("EXTRA_AIM_RESULT", aimResult);
                        mReceiver.send(2, bundle);
                    }
                } catch (Exception exception)
                {
                    //reset to default modes before reporting the exception
                    AppController.merchantAuth.clientMode = defaultMode;
                    AppController.merchantAuth.industryType = defaultIndustryType;
                    bundle.putSerializable("EXCEPTION", exception);
                    mReceiver.send(2, bundle);
                }
            } else
            {
                mReceiver.send(2, Bundle.EMPTY);
            }
        } else if (TYPE.equals("EXTRA_TYPE_LOGOUT"))
        {
            //Send start command to the receiver
            Bundle startBundle = new Bundle();
            startBundle.putString("START_MESSAGE", getResources().getString(R.string.logging_out_message));
            mReceiver.send(1, startBundle);

            //Continue with logout processing
            bundle = new Bundle();
            MobileResult mobileResult = null;
            try
            {
                // A null client is turned into an exception. The catch block reports it as code 2
                // in the same way as a failed logout request.
                if (AppController.merchantAuth != null)
                {
                    MobileRequest request = AppController.merchantAuth.
                            newRequest(MobileRequestType.LOGOUT);
                    mobileResult = (MobileResult) AppController.merchantAuth.execute(request);
                } else
                {
                    throw new Exception("Merchant session is invalid");
                }

                // Any logout response object counts as code 0, whatever its status. A null
                // response is code 2.
                if (mobileResult != null)
                {
                    bundle.putSerializable("MOBILE_RESULT", mobileResult);
                    mReceiver.send(0, bundle);
                } else
                {
                    bundle.putSerializable("MOBILE_RESULT", mobileResult);
                    mReceiver.send(2, bundle);
                }
            } catch (Exception exception)
            {
                bundle.putSerializable("MOBILE_RESULT", mobileResult);
                bundle.putSerializable("EXCEPTION", exception);
                mReceiver.send(2, bundle);
            }
        } else if (TYPE.equals("EXTRA_TYPE_GET_TRANSACTION_DETAILS"))
        {
            bundle = new Bundle();
            //Send start command to the receiver
            Bundle startBundle = new Bundle();
            // An empty transaction id is rejected with an error message before any start message
            // is sent.
            String transId = intent.getStringExtra("EXTRA_TRANSACTION_ID");
            if (ApiConfig.isEmpty(transId))
            {
                bundle.putString("ERROR_MESSAGE", "Invalid transaction Id");
                mReceiver.send(2, bundle);
            } else
            {
                startBundle.putString("START_MESSAGE", getResources().getString(R.string.processing_message));
                mReceiver.send(1, startBundle);
                DetailData detailData = null;
                try
                {
                    DetailRequest detailsRequest = new DetailRequest();
                    detailsRequest.merchant = AppController.merchantAuth;
                    detailsRequest.type = DetailRequestType.GET_TRANSACTION_DETAILS;
                    // The request parameters carry only the transaction id. Code 0 is sent for any
                    // non-null response, after its session token has been stored.
                    RequestParams params = RequestParams.create();
                    params.transactionId = transId;
                    detailsRequest.params = params;
                    detailData = (DetailData) AppController.merchantAuth.execute(detailsRequest);
                    if (detailData != null)
                    {
                        bundle.putSerializable("EXTRA_REPORTING_RESULT", detailData);
                        updateSession(detailData);
                        mReceiver.send(0, bundle);
                    } else
                    {
                        bundle.putSerializable("EXTRA_REPORTING_RESULT", detailData);
                        mReceiver.send(2, bundle);
                    }
                } catch (Exception exception)
                {
                    bundle.putSerializable("EXTRA_REPORTING_RESULT", detailData);
                    bundle.putSerializable("EXCEPTION", exception);
                    mReceiver.send(2, bundle);
                }
            }
        } else if (TYPE.equals("EXTRA_TYPE_UNSETTLED_TRANSACTION"))
        {
            //Send start command to the receiver
            Bundle startBundle = new Bundle();
            startBundle.putString("START_MESSAGE", getResources().getString(R.string.processing_message));
            mReceiver.send(1, startBundle);
            //Continue with request processing
            bundle = new Bundle();

            DetailData detailData = null;
            try
            {
                // The unsettled list request sends freshly created parameters with no fields set.
                // A non-null response is code 0, null is code 2, and an exception is code 2 with
                // the exception attached.
                DetailRequest detailsRequest = new DetailRequest();
                detailsRequest.merchant = AppController.merchantAuth;
                detailsRequest.type = DetailRequestType.GET_UNSETTLED_TRANSACTION_LIST;
                RequestParams params = RequestParams.create();
                detailsRequest.params = params;
                detailData = (DetailData) AppController.merchantAuth.execute(detailsRequest);
                if (detailData != null)
                {
                    bundle.putSerializable("EXTRA_REPORTING_RESULT", detailData);
                    updateSession(detailData);
                    mReceiver.send(0, bundle);
                } else
                {
                    bundle.putSerializable("EXTRA_REPORTING_RESULT", detailData);
                    mReceiver.send(2, bundle);
                }
            } catch (Exception exception)
            {
                bundle.putSerializable("EXTRA_REPORTING_RESULT", detailData);
                bundle.putSerializable("EXCEPTION", exception);
                mReceiver.send(2, bundle);
            }
        } else if (TYPE.equals("EXTRA_TYPE_SETTLED_TRANSACTION_LIST"))
        {
            /**
             * Step 1. Request Settled Batch List
             * Step 2: Request Transaction List for each batch.
             *
             *  Appending all the transaction to single list
             *
             */
            //Send start command to the receiver
            Bundle startBundle = new Bundle();
            startBundle.putString("START_MESSAGE", getResources().getString(R.string.processing_message));
            mReceiver.send(1, startBundle);
            //Continue with request processing
            bundle = new Bundle();
            // transactionEntries collects the transactions of every batch. batchEntries starts as
            // an empty list until the batch list response replaces it.
            ArrayList transactionEntries = new ArrayList<>();
            DetailData detailData = null;
            ArrayList batchEntries = new ArrayList<>();
            try
            {
                DetailRequest detailsRequest = new DetailRequest();
                detailsRequest.merchant = AppController.merchantAuth;
                detailsRequest.type = DetailRequestType.GET_SETTLED_BATCH_LIST;
                RequestParams params = RequestParams.create();
                detailsRequest.params = params;
                // First request: the settled batch list, with no parameters set. Each batch it
                // returns is then queried for its transactions in the loop below.
                DetailData batchListData = (DetailData) AppController.merchantAuth.execute(detailsRequest);

                //Get settled batch list
                if (batchListData != null)
                {

                    ArrayList list = batchListData.resultCodes;
                    if (list != null && list.size() > 0 && ((ResultCode) list.get(0)).compareTo(ResultCode.E00007) == 0)
                    {
                        bundle.putSerializable("EXTRA_REPORTING_RESULT", batchListData);
                        updateSession(batchListData);
                        mReceiver.send(0, bundle);
                        bundle.putSerializable("EXTRA_SETTLED_TRANSACTION_LIST", transactionEntries);
                    }
                    // An unsuccessful batch list ends the operation with code 0, carrying the
                    // batch response and an empty transaction list.
                    if (!batchListData.isSuccessful())
                    {
                        bundle.putSerializable("EXTRA_REPORTING_RESULT", batchListData);
                        bundle.putSerializable("EXTRA_SETTLED_TRANSACTION_LIST", transactionEntries);
                        mReceiver.send(0, bundle);
                        return;
                    }
                    // When the first result code is E00007, the operation ends here with code 0
                    // after storing the session token, and no batches are queried.
                    if (list != null && list.size() > 0 && ((ResultCode) list.get(0)).compareTo(ResultCode.E00007) == 0)
                    {
                        bundle.putSerializable("EXTRA_REPORTING_RESULT", batchListData);
                        updateSession(batchListData);
                        mReceiver.send(0, bundle);
                        bundle.putSerializable("EXTRA_SETTLED_TRANSACTION_LIST", transactionEntries);
                        return;
                    }

                    // The batch entries come from the response's data. The session is refreshed
                    // before the per-batch requests use the client.
                    batchEntries = batchListData.data.batches;
                    updateSession(batchListData);
                } else
                {
                    return;
                }
                //Get transaction list
                if (batchEntries != null)
                {
                    // Each batch gets its own transaction list request. A failed or E00007 batch
                    // sends an interim code 0 carrying the list collected so far and moves on to
                    // the next batch. An exception in any batch aborts the whole operation with
                    // code 2.
                    for (int i = 0; i < batchEntries.size(); i++)
                    {
                        try
                        {
                            detailsRequest = new DetailRequest();
                            detailsRequest.merchant = AppController.merchantAuth;
                            detailsRequest.type = DetailRequestType.GET_TRANSACTION_LIST;
                            params = RequestParams.create();
                            detailsRequest.params = params;
                            // params is rebuilt for each batch, so only the current batch id is
                            // sent. Each entry is cast to BatchEntry.
                            params.batchId = ((BatchEntry) batchEntries.get(i)).batchId;
                            detailData = (DetailData) AppController.merchantAuth.execute(detailsRequest);
                            // A null response throws NullPointerException at this call. The inner
                            // catch reports it as code 2 and returns.
                            if (detailData.isSuccessful() == false)
                            {
                                bundle.putSerializable("EXTRA_REPORTING_RESULT", detailData);
                                bundle.putSerializable("EXTRA_SETTLED_TRANSACTION_LIST", transactionEntries);
                                mReceiver.send(0, bundle);
                                continue;
                            }
                            //check errors.
                            ArrayList list1 = detailData.resultCodes;
                            if (list1 != null && list1.size() > 0 && ((ResultCode) list1.get(0)).compareTo(ResultCode.E00007) == 0)
                            {
                                bundle.putSerializable("EXTRA_REPORTING_RESULT", detailData);
                                bundle.putSerializable("EXTRA_SETTLED_TRANSACTION_LIST", transactionEntries);
                                updateSession(detailData);
                                mReceiver.send(0, bundle);
                                continue;
                            }

                            // The token is stored before the batch's transactions are appended.
                            // The next batch request then uses the newest session.
                            updateSession(detailData);
                            //Append current batch transactions to existing batches
                            transactionEntries.addAll(detailData.data.transactions);

                        } catch (Exception exception)
                        {
                            bundle.putSerializable("EXTRA_REPORTING_RESULT", detailData);
                            bundle.putSerializable("EXCEPTION", exception);
                            mReceiver.send(2, bundle);
                            return;
                        }
                    }
                    // The final reporting result is the batch list when no transactions were
                    // collected. Otherwise it is the last batch's response. For example, batches A
                    // and B with 2 and 3 transactions give a list of 5 and B's response.
                    if (transactionEntries.size() == 0)
                    {
                        bundle.putSerializable("EXTRA_REPORTING_RESULT", batchListData);
                    } else
                    {
                        bundle.putSerializable("EXTRA_REPORTING_RESULT", detailData);
                    }
                    //Save transaction list
                    bundle.putSerializable("EXTRA_SETTLED_TRANSACTION_LIST", transactionEntries);
                    // The complete list is sent as the last code 0. The receiver may already have
                    // had interim code 0 messages from failed batches.
                    mReceiver.send(0, bundle);
                } else
                {
                    // A null batch list in a successful response is reported as code 0 with the
                    // batch response and an empty list.
                    bundle.putSerializable("EXTRA_REPORTING_RESULT", batchListData);
                    bundle.putSerializable("EXTRA_SETTLED_TRANSACTION_LIST", transactionEntries);
                    mReceiver.send(0, bundle);
                }
            } catch (Exception exception)
            {
                // Errors from the batch list request itself end here. detailData may be null, or
                // may be the last batch response when the failure happened after the loop.
                bundle.putSerializable("EXTRA_REPORTING_RESULT", detailData);
                bundle.putSerializable("EXCEPTION", exception);
                mReceiver.send(2, bundle);
            }
        } else if (TYPE.equals("EXTRA_TYPE_CASH_TRANSACTION_LIST"))
        {
            //Send start command to the receiver
            Bundle startBundle = new Bundle();
            startBundle.putString("START_MESSAGE", getResources().getString(R.string.processing_message));
            mReceiver.send(1, startBundle);
            //Continue processing
            bundle = new Bundle();
            //get locally stored orders.
            try
            {
                // Reads the locally stored offline orders for the logged-in login id, passing 0 as
                // the second argument. The orders are wrapped in an OfflineOrderList, and no
                // gateway request is made.
                DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
                ArrayList<OfflineOrder> orders = databaseHandler.getOrders(AppController.merchantAuth.authentication.loginId, 0);

                OfflineOrderList list = new OfflineOrderList();
                list.orders = orders;
                bundle.putSerializable("EXTRA_REPORTING_RESULT", list);
                mReceiver.send(0, bundle);
            } catch (Exception exception)
            {
                bundle.putSerializable("EXCEPTION", exception);
                mReceiver.send(2, bundle);
            }

        } else if (TYPE.equals("EXTRA_TYPE_CASH_TRANSACTION_DETAIL"))
        {
            //Send start command to the receiver
            bundle = new Bundle();
            Bundle startBundle = new Bundle();

            //get order detail
            OfflineOrder selectedOrder = null;
            // The id is matched against SessionState's refundedItems rather than sent to the
            // gateway.
            String selectedOrderId = intent.getStringExtra("EXTRA_TRANSACTION_ID");

            startBundle.putString("START_MESSAGE", getResources().getString(R.string.processing_message));
            mReceiver.send(1, startBundle);
            //Continue with request processing
            try
            {
                // Linear search in which the first order with an equal transactionId wins. A null
                // id or a null order transactionId makes compareTo throw, which is reported as
                // code 2. An empty or non-matching list leaves selectedOrder null, also code 2.
                for (OfflineOrder order : SessionState.getInstance().refundedItems)
                {
                    if (order.transactionId.compareTo(selectedOrderId) == 0)
                    {
                        selectedOrder = order;
                        break;
                    }
                }
                if (selectedOrder != null)
                {
                    bundle.putSerializable("EXTRA_REPORTING_RESULT", selectedOrder);
                    mReceiver.send(0, bundle);
                } else
                {
                    bundle.putSerializable("EXTRA_REPORTING_RESULT", selectedOrder);
                    mReceiver.send(2, bundle);
                }

            } catch (Exception exception)
            {
                bundle.putSerializable("EXTRA_REPORTING_RESULT", selectedOrder);
                bundle.putSerializable("EXCEPTION", exception);
                mReceiver.send(2, bundle);
            }
        } else if (TYPE.equals("EXTRA_TYPE_PROCESS_AIM_REFUND_VOID"))
        {
            //Send start command to the receiver
            Bundle startBundle = new Bundle();
            startBundle.putString("START_MESSAGE", getResources().getString(R.string.processing_refund_void));
            mReceiver.send(1, startBundle);
            bundle = new Bundle();
            AimResult aimResult = null;
            //Get params
            String AIM_TRANSACTION_TYPE = intent.getStringExtra("EXTRA_AIM_TRANSACTION_TYPE");
            // The transaction id, settled amount and card number all come from Intent extras. The
            // card number is used only for a CREDIT.
            String txnId = intent.getStringExtra("EXTRA_TRANSACTION_ID");
            String settledAmount = intent.getStringExtra("EXTRA_SETTLED_AMOUNT");
            String ccNumber = intent.getStringExtra("EXTRA_CREDIT_CARD_NUMBER");

            //Append a placeholder expiry date ten years ahead.
            String expDate = Calendar.getInstance().get(Calendar.YEAR) + 10 + "-12";
            // EXTRA_SETTLED_AMOUNT must hold a decimal string, for example "12.50", which becomes
            // the request amount. It is parsed before the transaction type is checked and outside
            // any try block.
            BigDecimal amount = new BigDecimal(settledAmount);

            if (AIM_TRANSACTION_TYPE == null)
            {
                mReceiver.send(2, Bundle.EMPTY);
            } else
            {
                //continue processing
                try
                {
                    // A CREDIT sends the original transaction id plus the card number and the
                    // generated expiry, with no cardholder name. A VOID sends only the transaction
                    // id. Any other type leaves aimResult null and ends as code 2.
                    if (AIM_TRANSACTION_TYPE.equals(TransactionType.CREDIT.getNVPValue()))
                    {
                        AimRequest request = AppController.merchantAuth.newAimRequest(TransactionType.CREDIT, amount);
                        request.transactionId = txnId;
                        //create card details.
                        CardDetails creditCardInfo = CardDetails.create();
                        creditCardInfo.cardholderName = null;
                        creditCardInfo.cardNumber = ccNumber;
                        // expDate adds 10 to the current year as integers before "-12" is
                        // appended. The result is the year ten ahead, not the year followed by the
                        // digits 10.
                        creditCardInfo.setExpiry(expDate);
                        //Append card details
                        request.cardDetails = creditCardInfo;
                        aimResult = (AimResult) AppController.merchantAuth.execute(request);
                    } else if (AIM_TRANSACTION_TYPE.equals(TransactionType.VOID.getNVPValue()))
                    {
                        AimRequest request = AppController.merchantAuth.newAimRequest(TransactionType.VOID, amount);
                        request.transactionId = txnId;
                        aimResult = (AimResult) AppController.merchantAuth.execute(request);
                    }

                    if (aimResult != null)
                    {
                        bundle.putSerializable("EXTRA_AIM_RESULT", aimResult);
                        updateSession(aimResult);
                        mReceiver.send(0, bundle);
                    } else
                    {
                        mReceiver.send(2, bundle);
                    }
                } catch (Exception exception)
                {
                    bundle.putSerializable("EXCEPTION", exception);
                    mReceiver.send(2, bundle);
                }
            }
        } else if (TYPE.equals("EXTRA_TYPE_EMAIL_TRANSACTION_RECEIPT"))
        {
            //Get params.
            String txnId = intent.getStringExtra("EXTRA_TRANSACTION_ID");
            String replyTo = intent.getStringExtra("EXTRA_EMAIL_ID");
            //Send start command to the receiver
            Bundle startBundle = new Bundle();
            startBundle.putString("START_MESSAGE", getResources().getString(R.string.sending_receipt_message));
            mReceiver.send(1, startBundle);
            //Continue with request processing
            bundle = new Bundle();
            EmailResponse emailResponse = null;
            // Both the transaction id and the reply-to address must be non-empty. The start
            // message has already been sent, so a rejection arrives as a code 2 after it.
            if (!ApiConfig.isEmpty(txnId) && !ApiConfig.isEmpty(replyTo))
            {
                try
                {
                    // A non-null response is code 0 after its token is stored. A null response or
                    // an exception is code 2.
                    emailResponse = emailTransactionReceipt(txnId, replyTo);
                    if (emailResponse != null)
                    {
                        bundle.putSerializable("EXTRA_AIM_NOTIFICATION_RESULT", emailResponse);
                        // EmailResponse is a ReportingResult, so updateSession reads its session
                        // token directly.
                        updateSession(emailResponse);
                        mReceiver.send(0, bundle);
                    } else
                    {
                        bundle.putSerializable("EXTRA_AIM_NOTIFICATION_RESULT", emailResponse);
                        mReceiver.send(2, bundle);
                    }
                } catch (Exception exception)
                {
                    bundle.putSerializable("EXTRA_AIM_NOTIFICATION_RESULT", emailResponse);
                    bundle.putSerializable("EXCEPTION", exception);
                    mReceiver.send(2, bundle);
                }
            } else
            {
                bundle.putString("ERROR_MESSAGE", "Invalid transaction informattion");
                mReceiver.send(2, bundle);
            }
        } else if (TYPE.equals("EXTRA_TYPE_SKU_STORE_LIST"))
        {
            //Send message to Activity
            Bundle startBundle = new Bundle();
            startBundle.putString("START_MESSAGE", getResources().getString(R.string.loading_store_message));
            mReceiver.send(1, startBundle);

            bundle = new Bundle();
            Result result = null;
            ApiRequest request = null;
            try
            {
                // Catalog requests run against skuConfig instead of merchantAuth, with offset 0
                // and an empty filter. Success requires both a result and a non-null store list.
                // Otherwise the possibly null result is returned with code 2.
                request = new ApiRequest();
                request.config = AppController.skuConfig;
                request.operation = ApiOperation.GET_ALL_STORES;
                request.offset = 0;
                request.filter = "";
                result = CurveHolder.toResult(request);
                if (result != null && result.getAllStores() != null)
                {
                    bundle.putSerializable("EXTRA_SKU_RESULT", result);
                    updateSession(result);
                    mReceiver.send(0, bundle);
                } else
                {
                    bundle.putSerializable("EXTRA_SKU_RESULT", result);
                    mReceiver.send(2, bundle);
                }
            } catch (Exception exception)
            {
                // The stack trace is printed, and the exception also goes to the receiver with
                // whatever result was obtained.
                exception.printStackTrace();
                bundle.putSerializable("EXTRA_SKU_RESULT", result);
                bundle.putSerializable("EXCEPTION", exception);
                mReceiver.send(2, bundle);
            }

        } else if (TYPE.equals("EXTRA_TYPE_SKU_CATEGORIES_LIST"))
        {
            //Send message to Activity
            Bundle startBundle = new Bundle();
            startBundle.putString("START_MESSAGE", getResources().getString(R.string.loading_store_message));
            mReceiver.send(1, startBundle);

            bundle = new Bundle();
            Result result = null;
            ApiRequest request = null;
            try
            {
                // Same pattern as the store list, but with GET_ALL_CATEGORIES. Success requires a
                // non-null category list.
                request = new ApiRequest();
                request.config = AppController.skuConfig;
                request.operation = ApiOperation.GET_ALL_CATEGORIES;
                request.offset = 0;
                request.filter = "";
                result = CurveHolder.toResult(request);
                if (result != null && result.getAllCategories() != null)
                {
                    bundle.putSerializable("EXTRA_SKU_RESULT", result);
                    updateSession(result);
                    mReceiver.send(0, bundle);
                } else
                {
                    bundle.putSerializable("EXTRA_SKU_RESULT", result);
                    mReceiver.send(2, bundle);
                }
            } catch (Exception exception)
            {
                exception.printStackTrace();
                bundle.putSerializable("EXTRA_SKU_RESULT", result);
                bundle.putSerializable("EXCEPTION", exception);
                mReceiver.send(2, bundle);
            }
        } else if (TYPE.equals("EXTRA_TYPE_SKU_SALE_ITEMS_LIST"))
        {
            //Send message to Activity
            Bundle startBundle = new Bundle();
            startBundle.putString("START_MESSAGE", getResources().getString(R.string.loading_items_message));
            mReceiver.send(1, startBundle);

            bundle = new Bundle();
            Result result = null;
            ApiRequest request = null;
            try
            {
                // Same pattern again for GET_ALL_SALES_ITEMS. Success requires a non-null sale
                // item list.
                request = new ApiRequest();
                request.config = AppController.skuConfig;
                request.operation = ApiOperation.GET_ALL_SALES_ITEMS;
                request.offset = 0;
                request.filter = "";
                result = CurveHolder.toResult(request);
                if (result != null && result.getAllSaleItems() != null)
                {
                    bundle.putSerializable("EXTRA_SKU_RESULT", result);
                    updateSession(result);
                    mReceiver.send(0, bundle);
                } else
                {
                    bundle.putSerializable("EXTRA_SKU_RESULT", result);
                    mReceiver.send(2, bundle);
                }
            } catch (Exception exception)
            {
                exception.printStackTrace();
                bundle.putSerializable("EXTRA_SKU_RESULT", result);
                bundle.putSerializable("EXCEPTION", exception);
                mReceiver.send(2, bundle);
            }
        } else if (TYPE.equals("EXTRA_TYPE_MERCHANT_DETAILS"))
        {
            //Send message to Activity
            Bundle startBundle = new Bundle();
            startBundle.putString("START_MESSAGE", getResources().getString(R.string.loading_merchant_details));
            mReceiver.send(1, startBundle);

            bundle = new Bundle();
            MobileResult result = null;
            try
            {
                // Any non-null result is code 0 after its token is stored. This includes the login
                // result returned after an E00054 retry inside getMerchantDetails.
                result = getMerchantDetails();
                if (result != null)
                {
                    bundle.putSerializable("MOBILE_RESULT", result);
                    updateSession(result);
                    mReceiver.send(0, bundle);
                } else
                {
                    bundle.putSerializable("MOBILE_RESULT", result);
                    mReceiver.send(2, bundle);
                }
            } catch (Exception exception)
            {
                bundle.putSerializable("EXCEPTION", exception);
                bundle.putSerializable("MOBILE_RESULT", result);
                mReceiver.send(2, bundle);
            }
        }
    }

    /**
     * IntentService requires a name, which it uses for its worker thread.
     */
    public AnetService()
    {
        super("AnetService");
    }
}
