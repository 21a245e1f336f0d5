package net.gartelix.mobilemerchantandroid.anet;

import net.gartelix.mobilemerchantandroid.R;
import results.ReportingResult;

import auth.AuthSession;

import app.callbacks.AppController;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import net.gartelix.sku.ApiOperation;
import net.gartelix.sku.ApiRequest;
import net.gartelix.sku.CurveHolder;
import net.gartelix.sku.result.Result;

import app.money.MerchantSession;

/**
 * The Class SKUCategoriesService extends {@link IntentService}. SKUCategoriesService is responsible for fetching the SKU
 * category list from the server. This intent service extends IntentService so it processes the requests in a separate
 * worker thread.
 *
 * The message passing from activity to intent is done using Intent. The communication from the service to the activity
 * is done using ResultReceiver. The Bundle in ResultReceiver contains the result object or error message.
 */
public class SKUCategoriesService extends IntentService {

	/**
	 * Instantiates a new SKU categories service.
	 */
	public SKUCategoriesService() {
		super("SKUCategoriesService");
	}

	/**
	 * Refreshes the stored auth and SKU sessions from a result's session token, whether the result
	 * is a ReportingResult or an SKU result.
	 */
	public static void storeSessionFromResult(Result result) {
		final String authToken = AppController.merchantAuth.authentication.loginId;
		String sessionToken = null;
		// A ReportingResult exposes its token as a field, while other results expose it through
		// getSessionToken.
		if ((Object) result instanceof ReportingResult) {
			sessionToken = ((ReportingResult) (Object) result).sessionToken;
		} else {
			sessionToken = result.getSessionToken();
		}
		try {
			final AuthSession merchantAuthSession = AuthSession.create(authToken, sessionToken, AppController
					.getInstance().androidId);
			final MerchantSession merchantSkuSession = MerchantSession.create(authToken, sessionToken, AppController
					.getInstance().androidId);
			// Both stored sessions are replaced only when a token was found; a null token leaves
			// the current sessions in place.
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

			// Intent types other than this one get no reply at all.
			if (intentType.equals("EXTRA_TYPE_SKU_CATEGORIES_LIST")) {

				//Send message to the wrapping activity and display alert message.
				final Bundle bundleStart = new Bundle();
				final String strStartActivityText = getResources().getString(R.string.loading_store_message);
				bundleStart.putString("START_MESSAGE", strStartActivityText);
				resultReceiver.send(1, bundleStart);
				final Bundle bundleResult = new Bundle();
				Result result = null;
				try {
					final CurveHolder skuService = AppController.skuConfig;
					final ApiRequest requestData = new ApiRequest();
					requestData.config = skuService;
					requestData.operation = ApiOperation.GET_ALL_CATEGORIES;
					// The request starts at index 0 with empty search text.
					requestData.offset = 0;
					requestData.filter = "";

					result = CurveHolder.toResult(requestData);
					// Success requires a category list; a result without one is sent back with
					// code 2.
					if (result != null && result.getAllCategories() != null) {
						bundleResult.putSerializable("EXTRA_SKU_RESULT", result);
						storeSessionFromResult(result);
						resultReceiver.send(0, bundleResult);
					} else {
						bundleResult.putSerializable("EXTRA_SKU_RESULT", result);
						resultReceiver.send(2, bundleResult);
					}
				} catch (Exception throwable) {
					throwable.printStackTrace();
					bundleResult.putSerializable("EXTRA_SKU_RESULT", result);
					bundleResult.putSerializable("EXCEPTION", throwable);
					resultReceiver.send(2, bundleResult);
				}
			}
		}
	}
}
