/*
 * Runs on a posted handler and shows the stored message in a message dialog with id 7, on the
 * owner's w() result cast to ReaderBaseActivity.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import app.activity.ReaderBaseActivity;

public final class ShowMessageRunnable implements Runnable {

	public final AddItemFragment.ReaderCallbackFragment owner;
	public final String message;

	public ShowMessageRunnable(AddItemFragment.ReaderCallbackFragment owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public final void run() {
		((ReaderBaseActivity)owner.w()).showMessageDialog(7, message);
	}
}
