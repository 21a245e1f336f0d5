package net.gartelix.mobilemerchantandroid.anet;

import net.gartelix.mobilemerchantandroid.R;
import result.ResultCode;

import model.CartInfo;

import mobile.MobileRequest;
import mobile.MobileRequestType;
import mobile.MobileResult;

import auth.AuthSession;

import app.money.MerchantSession;

import app.callbacks.AppController;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.ArrayList;

/**
 * The Class MerchantDetailsService extends {@link IntentService}. MerchantDetailsService is responsible for fetching the
 * merchant details from the server. This intent service extends IntentService so it processes the requests in a
 * separate worker thread.
 *
 * The message passing from activity to intent is done using Intent. The communication from the service to the activity
 * is done using ResultReceiver. The Bundle in ResultReceiver contains the result object or error message.
 */
public class MerchantDetailsService extends IntentService {

	/**
	 * Instantiates a new merchant details service.
	 */
	public MerchantDetailsService() {
		super("MerchantDetailsService");
	}

	/**
	 * Requests the merchant details. When the request fails with the single error E00054, the device is registered
	 * and logged in again and the login result is returned instead.
	 *
	 * @return merchant details as mobileresult
	 */
	public static MobileResult fetchMerchantDetails() {
		// Get merchant details
		final String deviceID = AppController.getInstance().androidId;
		final String deviceType = AppController.getInstance().label;
		final String description = AppController.getInstance().deviceNetworkInfo;
		final String userAgent = AppController.getInstance().userAgent;
		CartInfo taxInfo = new CartInfo();
		taxInfo.deviceId = deviceID;
		taxInfo.deviceType = deviceType;
		taxInfo.description = description;
		taxInfo.userAgent = userAgent;
		// Every request in this method carries the same device details, taken from AppController.
		MobileRequest mobileRequest = AppController.merchantAuth.newRequest(MobileRequestType.GET_MERCHANT_DETAILS);
		mobileRequest.deviceInfo = taxInfo;
		MobileResult merchantDetails = (MobileResult) AppController.merchantAuth.execute(mobileRequest);
		if ("Error".equals(merchantDetails.resultCode)) {
			ArrayList errorResponseCode = merchantDetails.errorCodes;
			// The fallback runs only when E00054 is the single error; any other error list, or
			// E00054 alongside other codes, returns the first result as is.
			if (errorResponseCode.size() == 1 && ResultCode.E00054.equals(errorResponseCode.get(0))) {
				mobileRequest = AppController.merchantAuth.newRequest(MobileRequestType.MOBILE_DEVICE_REGISTRATION);
				mobileRequest.deviceInfo = taxInfo;
				// The registration result is never checked; a login is attempted whether or not
				// registration succeeded.
				MobileResult registerResult = (MobileResult) AppController.merchantAuth.execute(mobileRequest);
				mobileRequest = AppController.merchantAuth.newRequest(MobileRequestType.MOBILE_DEVICE_LOGIN);
				mobileRequest.deviceInfo = taxInfo;
				// From here on the caller receives the login result in place of the merchant
				// details result.
				merchantDetails = (MobileResult) AppController.merchantAuth.execute(mobileRequest);
			}
		}
		return merchantDetails;
	}

	/**
	 * Creates new sessions from the session token of the result and stores them when the token is present.
	 * @param actualResult actualResult
	 */
	public static void storeSession(MobileResult actualResult) {
		final String authToken = AppController.merchantAuth.authentication.loginId;
		final String sessionToken = actualResult.sessionToken;
		try {
			// Both sessions are built before the null check, so AuthSession.create and
			// MerchantSession.create also run with a null token.
			final AuthSession merchantAuthSession = AuthSession.create(authToken, sessionToken, AppController
					.getInstance().androidId);
			final MerchantSession merchantSkuSession = MerchantSession.create(authToken, sessionToken, AppController
					.getInstance().androidId);
			// The stored sessions are replaced only when the result carries a session token;
			// otherwise the existing sessions stay.
			if (sessionToken != null) {
				AppController.merchantAuth.authentication = merchantAuthSession;
				//set the session for SKU requests
				AppController.skuConfig.merchantSession = merchantSkuSession;
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * the following method handles the intents, based on the type of request they are containing the values have to be
	 * extracted from Bundle and sent to Device config class. here the Request including Authtoken will be sent to
	 * the server. The Response will be extracted and sent back to Wrapping Activity.
	 */
	@Override
	public final void onHandleIntent(Intent intent) {
		final ResultReceiver resultReceiver = (ResultReceiver) intent.getParcelableExtra("EXTRA_RESULT_RECEIVER");
		final Bundle bundle = new Bundle();
		// Without a receiver there is no way to report back, so the intent is dropped silently.
		if (resultReceiver == null) {
			return;
		}
		//Get transaction type
		final String intentType = intent.getStringExtra("TYPE");

		if (intentType == null) {
			bundle.putString("ERROR_MESSAGE",
					"Insufficient information. Transaction type missing in Intent object");
			resultReceiver.send(2, bundle);
		} else {
			if (intentType.equals("EXTRA_TYPE_MERCHANT_DETAILS")) {
				//Send message to the wrapping activity and display alert message.
				final Bundle bundleStart = new Bundle();
				final String strStartActivityText = getResources().getString(R.string.loading_merchant_details);
				bundleStart.putString("START_MESSAGE", strStartActivityText);
				// Result code 1 sends the start message, so the caller can show progress before
				// the network call begins.
				resultReceiver.send(1, bundleStart);
				final Bundle bundleResult = new Bundle();
				MobileResult result = null;
				try {
					result = MerchantDetailsService.fetchMerchantDetails();
					// A non-null result is sent with code 0 even when its resultCode is "Error",
					// so the caller must inspect the result itself.
					if (result != null) {
						bundleResult.putSerializable("MOBILE_RESULT", result);
						MerchantDetailsService.storeSession(result);
						resultReceiver.send(0, bundleResult);
					} else {
						bundleResult.putSerializable("MOBILE_RESULT", result);
						resultReceiver.send(2, bundleResult);
					}
				} catch (Exception throwable) {
					bundleResult.putSerializable("EXCEPTION", throwable);
					bundleResult.putSerializable("MOBILE_RESULT", result);
					resultReceiver.send(2, bundleResult);
				}
			}
		}

	}
}
