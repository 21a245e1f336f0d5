/*
 * Shared dialog click handler whose kind picks the action and whose owner is cast to a different
 * type for each kind. Kind 0 cancels, so any cancel listener also fires. Kinds 2, 3 and 9 to 14
 * only dismiss, and kind 8 does nothing. Kinds 4, 5 and 6 finish or confirm through their owner,
 * and any other kind falls to the default branch.
 */
package app.allreceipts.login;

import app.activity.ImportSkuCallback;
import app.activity.SettingsMenuListener;

import android.content.DialogInterface;

import app.fendelio.FendeLioController;
import app.fendelio.Logger;

import net.gartelix.aim.emv.AppConfig;
import net.gartelix.aim.emv.UpdateTask;
import net.gartelix.mobilemerchantandroid.ForgotUidPwdActivity;
import net.gartelix.mobilemerchantandroid.settings.ReaderSelectionActivity;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
	public final int kind;
	/**
	 * Its runtime type must match the cast in the chosen branch, or onClick throws
	 * ClassCastException.
	 */
	public final Object owner;

	public DialogButtonListener(int i, Object obj) {
		this.kind = i;
		this.owner = obj;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		switch (this.kind) {
			case 0:
				dialogInterface.cancel();
				return;
			case 1:
				throw new NullPointerException();
			case 2:
				dialogInterface.dismiss();
				return;
			case 3:
				dialogInterface.dismiss();
				return;
			case 4:
				((ForgotUidPwdActivity) this.owner).finish();
				return;
			case 5:
				dialogInterface.dismiss();
				ImportSkuCallback importSkuCallback = (ImportSkuCallback) this.owner;
				importSkuCallback.activity.finish();
				return;
			case 6:
				AppConfig.confirm(((SettingsMenuListener) this.owner).activity);
				return;
			case 8:
				return;
			case 9:
				dialogInterface.dismiss();
				return;
			case 10:
				dialogInterface.dismiss();
				return;
			case 11:
				dialogInterface.dismiss();
				return;
			case 12:
				dialogInterface.dismiss();
				return;
			case 13:
				dialogInterface.dismiss();
				return;
			case 14:
				dialogInterface.dismiss();
				return;
			default:
				// Reached for kind 7 and for any kind above 14 or below 0, and each of these needs
				// a ReaderSelectionActivity owner.
				ReaderSelectionActivity readerSelectionActivity = (ReaderSelectionActivity) this.owner;
				new UpdateTask(readerSelectionActivity.activity, true, readerSelectionActivity.backListener);
				Logger.log("[FendeLioController] [cancelAudioAutoConfig]");
				FendeLioController.instance.cancelAudioAutoConfig();
				return;
		}
	}
}
