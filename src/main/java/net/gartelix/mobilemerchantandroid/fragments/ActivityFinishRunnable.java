/*
 * Runs on a posted handler: calls restartApplication on the owner's w() result, cast to
 * ReaderBaseActivity, and then calls finish on it, in that order.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import app.activity.ReaderBaseActivity;

public final class ActivityFinishRunnable implements Runnable {

	public final AddItemFragment.ReaderCallbackFragment owner;

	public ActivityFinishRunnable(AddItemFragment.ReaderCallbackFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		((ReaderBaseActivity)owner.w()).restartApplication();
    	owner.w().finish();
	}
}
