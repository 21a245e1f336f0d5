/*
 * Result callback built on ReceiptPrinter's onResult. Its target is a PurchaseCompleteActivty for
 * kind 0 and a TransactionDetailsFragment for any other kind, and it is cast by kind, so a
 * mismatched pair throws ClassCastException.
 */
package app.activity;

import android.widget.Toast;

import dsp.Biquad;
import net.gartelix.mobilemerchantandroid.PurchaseCompleteActivty;
import net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment;
import app.widget.NetworkException;
import app.allreceipts.login.ReceiptPrinter;

public final class ResultTask extends ReceiptPrinter {
    public final int kind;
    public final Object target;

    public ResultTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // app.allreceipts.login.ReceiptPrinter
    public final void onResult(int statusCode, NetworkException networkException) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((PurchaseCompleteActivty) target).isFinishing();
                return;
            default:
                TransactionDetailsFragment transactionDetailsFragment = (TransactionDetailsFragment) target;
                // The toast is skipped when the fragment is detached or its activity is finishing.
                // Its short text is the exception message when there is one, and otherwise a
                // status-code line built from statusCode.
                if (transactionDetailsFragment.getActivity() != null && !transactionDetailsFragment.getActivity().isFinishing()) {
                    Toast.makeText(transactionDetailsFragment.getActivity(), networkException != null ? (String) networkException.message : Biquad.concat("Status Code : ", statusCode), 0).show();
                    return;
                }
                return;
        }
    }
}
