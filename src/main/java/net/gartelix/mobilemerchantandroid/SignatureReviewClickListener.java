package net.gartelix.mobilemerchantandroid;

import android.view.View;

import java.util.ArrayList;

import app.cart.Cart;
import app.callbacks.AppController;
import net.gartelix.mobilemerchantandroid.customui.SignatureCaptureView;
import helpers.TextUtils2;

/**
 * A helper class which identifies the click of button views and processes the click event. <p>
 * There are two button views which makes the use of this class-
 * <ol>
 * <li>confirm button
 * <li>clear button
 * </ol>
 */
public final class SignatureReviewClickListener implements View.OnClickListener {

	/** instance of SignatureReviewActivity */
	public final SignatureReviewActivity activity;

	/**
	 * Instantiates a new signature review click listener.
	 *
	 * @param signatureReviewActivity            instance of currently running activity
	 */
	public SignatureReviewClickListener(SignatureReviewActivity signatureReviewActivity) {
		this.activity = signatureReviewActivity;
	}

	/**
	 * Runs only for the confirm and clear buttons; a click from any other view does nothing.
	 */
	@Override
	public final void onClick(View currentView) {
		if (currentView == activity.confirmButton) {
			// The checks run in this order and stop at the first failure, so an expired session is
			// reported before availability, amount or payment problems.
			if (AppController.getInstance().isSessionExpired()) {
				//Session has expired
				activity.showChoiceDialog(activity.getResources().getString(R.string.session_expired_message),
						9,
						activity.getResources().getString(R.string.login_button_text),
						activity.getResources().getString(R.string.cancel));
			} else if (!TextUtils2.isAvailable()) {
				activity.showAlertDialog(1,
						activity.getResources().getString(R.string.no_internet_message),
						activity.getResources().getString(R.string.ok_label));
			} else if (activity.session.getGrandTotal().compareTo(Cart.MAX_AMOUNT) == 1) {
				//transaction amount has exceeded MAX_AMOUNT allowed for a transaction
				activity.showMessageDialog(1, activity.getResources().getString(R.string.amount_limit_exceeded));
			} else if (!AppController.getInstance().processPayment(AnetApplication.appContext,
					SignatureReviewActivity.SignatureTaskFragment.dispatcher)) {
				// A successful processPayment call shows no dialog here; only a false result
				// raises this alert.
				activity.showAlertDialog(1,
						activity.getResources().getString(R.string.generic_error_message),
						activity.getResources().getString(R.string.ok_label));
			}
		} else if (currentView == activity.clearButton) {
			//re-initialize signature view for next signature capture
			final SignatureCaptureView signatureView = activity.signatureView;
			// New lists replace both the finished segments and the stroke in progress, so the old
			// strokes are no longer drawn.
			signatureView.segments = new ArrayList<>();
			signatureView.points = new ArrayList<>();
			signatureView.invalidate();
			final com.google.android.material.datepicker.ScreenCallbacks stateListener = signatureView.stateListener;
			// The listener is optional; when present it is told the view no longer holds signature
			// data.
			if (stateListener != null) {
				stateListener.B(false);
			}
		}
	}
}
