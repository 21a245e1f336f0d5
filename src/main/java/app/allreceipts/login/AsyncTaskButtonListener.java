/*
 * Dialog click handler that runs one of its ConfirmDialogFragment's two tasks. Index 0 executes
 * negativeTask, any other index executes positiveTask, and a null task makes the click do nothing.
 */
package app.allreceipts.login;

import android.content.DialogInterface;
import android.os.AsyncTask;

public final class AsyncTaskButtonListener implements DialogInterface.OnClickListener {
	public final int index;
	public final ConfirmDialogFragment owner;

	public AsyncTaskButtonListener(ConfirmDialogFragment confirmDialogFragment, int i) {
		this.index = i;
		this.owner = confirmDialogFragment;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		switch (this.index) {
			case 0:
				ConfirmDialogFragment confirmDialogFragment = this.owner;
				AsyncTask negativeTask = confirmDialogFragment.negativeTask;
				if (negativeTask != null) {
					// An AsyncTask runs at most once, so a second execute on the same task throws
					// IllegalStateException.
					negativeTask.execute(new Void[0]);
					return;
				}
				return;
			default:
				ConfirmDialogFragment confirmDialogFragment2 = this.owner;
				AsyncTask positiveTask = confirmDialogFragment2.positiveTask;
				if (positiveTask != null) {
					positiveTask.execute(new Void[0]);
					return;
				}
				return;
		}
	}
}
