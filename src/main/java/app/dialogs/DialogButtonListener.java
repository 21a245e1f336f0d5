/*
 * Forwards a message dialog button click, with the owner's dialogId and the platform's which
 * value, to one receiver. When owner.A is null the result goes to owner.w(), cast to
 * ReaderBaseActivity, through handleReaderResult. Otherwise owner.A is cast to AlertFragment and
 * gets onResult. Every switch case, default included, takes this same path.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.activity.ReaderBaseActivity;
import ui.AlertFragment;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

	/**
	 * MessageDialogFragment sets this to 0 through 5, one value per button and label source; it
	 * picks the case but not the outcome.
	 */
	public final int index;

	public final MessageDialogFragment owner;

	public DialogButtonListener(MessageDialogFragment dialogFragment, int i) {
		index = i;
		owner = dialogFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AlertFragment ownerFragment = null;
		switch (index) {
		case 0: {
			// A non-null owner.A must be an AlertFragment, or this cast throws ClassCastException.
			ownerFragment = (AlertFragment) owner.A;
			if (owner.A == null) {
				// If owner.w() is also null, the click is dropped with no call.
				if (owner.w() != null)
					((ReaderBaseActivity) owner.w()).handleReaderResult(
							owner.dialogId, which);
			} else {
				ownerFragment.onResult(owner.dialogId, which);
			}
		}
			break;
		case 1: {
			ownerFragment = (AlertFragment) owner.A;
			if (owner.A == null) {
				if (owner.w() != null)
					((ReaderBaseActivity) owner.w()).handleReaderResult(
							owner.dialogId, which);
			} else {
				ownerFragment.onResult(owner.dialogId, which);
			}
		}
			break;
		case 2: {
			ownerFragment = (AlertFragment) owner.A;
			if (owner.A == null) {
				if (owner.w() != null)
					((ReaderBaseActivity) owner.w()).handleReaderResult(
							owner.dialogId, which);
			} else {
				ownerFragment.onResult(owner.dialogId, which);
			}
		}
			break;
		case 3: {
			ownerFragment = (AlertFragment) owner.A;
			if (owner.A == null) {
				if (owner.w() != null)
					((ReaderBaseActivity) owner.w()).handleReaderResult(
							owner.dialogId, which);
			} else {
				ownerFragment.onResult(owner.dialogId, which);
			}
		}
			break;
		case 4: {
			ownerFragment = (AlertFragment) owner.A;
			if (owner.A == null) {
				if (owner.w() != null)
					((ReaderBaseActivity) owner.w()).handleReaderResult(
							owner.dialogId, which);
			} else {
				ownerFragment.onResult(owner.dialogId, which);
			}
		}
			break;
		default: {
			ownerFragment = (AlertFragment) owner.A;
			if (owner.A == null) {
				if (owner.w() != null)
					((ReaderBaseActivity) owner.w()).handleReaderResult(
							owner.dialogId, which);
			} else {
				ownerFragment.onResult(owner.dialogId, which);
			}
		}
			break;
		}
	}
}
