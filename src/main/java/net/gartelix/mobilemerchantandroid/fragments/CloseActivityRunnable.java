/*
 * Runs on a posted handler: casts the owner's w() result to ReaderBaseActivity, calls
 * restartApplication, and only then calls finish on it.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import app.activity.ReaderBaseActivity;

public final class CloseActivityRunnable implements Runnable {

	public final AddItemFragment.ReaderCallbackFragment owner;

	public CloseActivityRunnable(AddItemFragment.ReaderCallbackFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		((ReaderBaseActivity)owner.w()).restartApplication();
    	owner.w().finish();
	}
}
