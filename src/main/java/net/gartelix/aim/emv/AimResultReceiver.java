/*
 * Routes results sent through an Android ResultReceiver to one target, choosing the branch by the
 * integer type given at construction. Type 0 treats the target as a TransactionCallback and turns
 * result codes 0, 1 and 2 into a transaction result, a progress message or an error. Type 1 treats
 * it as a TransactionSession, reports approval, cancellation or decline to its view, then releases
 * its reader. Type 2 forwards CIM results to the CimSession's own receiver, and any other type
 * hands the bundle to a HeadsetCallback's handlers. The target is cast on each call, so a target
 * of the wrong class throws ClassCastException.
 */
package net.gartelix.aim.emv;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.io.Serializable;

import app.profile.CimResponse;
import cim.CimSession;
import config.ApiConfig;
import handlers.ResultHandler;
import headset.HeadsetCallback;
import receivers.HeadsetResultHandler;

public final class AimResultReceiver extends ResultReceiver {
    /**
     * Picks the branch in onReceiveResult; it is public and mutable, so changing it after
     * construction changes how later results are dispatched.
     */
    public int type;
    /**
     * Cast per type: TransactionCallback for 0, TransactionSession for 1, CimSession for 2,
     * HeadsetCallback otherwise; only type 0 and the default branch check it for null.
     */
    public Object target;

    public AimResultReceiver(Object target, Handler handler1, int type) {
        super(handler1);
        this.type = type;
        this.target = target;
    }

	/**
	 * Leaves target null, so results reach nobody until a target is assigned.
	 */
	public AimResultReceiver(int i, Handler handler1) {
		super(handler1);
        type = i;
	}

    /**
     * Type 0 with a Handler on the calling thread's looper; with no target, every result is
     * dropped by the null check in type 0.
     */
    public AimResultReceiver() {
        this(0, new Handler());
    }

	@Override
	public final void onReceiveResult(int resultCode, Bundle resultData) {
        switch (type) {
            case 0:
                // With no callback nothing is delivered; result codes other than 0, 1 and 2 are
                // also ignored.
                if ((TransactionCallback) target != null) {
                    if (resultCode != 0) {
                        if (resultCode != 1) {
                            if (resultCode == 2) {
                                // Code 2 is an error. The exception's own message wins, then
                                // ERROR_MESSAGE, then the fixed fallback; e.g. ERROR_MESSAGE
                                // "Timeout" plus an exception whose message is null reports
                                // "Timeout" together with that exception.
                                Serializable exception = resultData.getSerializable("EXCEPTION");

                                String errorMessage = resultData.getString("ERROR_MESSAGE");
                                errorMessage = errorMessage != null ? errorMessage : "Unexpected error";
                                if (exception != null) {
                                    String errorMessage2 = errorMessage;
                                    errorMessage = (((Exception) exception).getMessage()) != null ? ((Exception) exception).getMessage() : errorMessage2;
                                    ((TransactionCallback) target).onError(errorMessage, ((Exception) exception));
                                } else {
                                    ((TransactionCallback) target).onError(errorMessage, null);
                                }

                            }
                        } else {
                            // Code 1 is progress; a missing or blank START_MESSAGE becomes
                            // "Processing".
                            String msg = resultData.getString("START_MESSAGE");
                            msg = ApiConfig.isBlank(msg)  ? "Processing" : msg;
                            ((TransactionCallback) target).onMessage(msg);
                        }
                    } else {
                        // Code 0 is success only when EXTRA_AIM_RESULT holds a TransactionResult;
                        // a missing or differently typed value is reported as an error instead.
                        Serializable transactionResultObject = resultData.getSerializable("EXTRA_AIM_RESULT");
                        TransactionResult transactionResult;
                        if (transactionResultObject != null && transactionResultObject instanceof TransactionResult) {
                            transactionResult = (TransactionResult) transactionResultObject;
                            ((TransactionCallback) target).onTransactionResult(transactionResult);
                        } else {
                            ((TransactionCallback) target).onError("Unexpected Error", null);
                        }
                    }
                }
                break;
            case 1:
                TransactionResult result;
                int defaultFlag = QuickChipSignatureReviewActivity.DEFAULT_FLAG;

                // Codes 5, 3 and 1 mean approved, cancelled and declined, and each resets the
                // shared static session before telling the view. Any other code skips the view,
                // but the reader is still released below for every code.
                if (resultCode == 5) {
                    result = (TransactionResult) resultData.getSerializable("RESULT");
                    TransactionSession.resetSession();
                    ((TransactionSession) target).view.showMessage("Transaction Completed Successfully");
                    ((TransactionSession) target).view.onTransactionApproved(result);
                } else if (resultCode == 3) {
                    TransactionSession.resetSession();
                    ((TransactionSession) target).view.onTransactionFailed(null, PaymentSessionError.TRANSACTION_CANCELED);
                } else if (resultCode == 1) {
                    result = (TransactionResult) resultData.getSerializable("RESULT");
                    TransactionSession.resetSession();
                    ((TransactionSession) target).view.onTransactionFailed(result, PaymentSessionError.TRANSACTION_DECLINED);
                }
                ((TransactionSession) target).releaseReader();
                break;
            case 2:
                Serializable cimResultObject;
                // Only code 0 carrying a CimResponse under EXTRA_CIM_RESULT, or code 2 unchanged,
                // is forwarded; other codes and a missing result are dropped.
                if (resultCode != 0) {
                    if (resultCode == 2) {
                       ((CimSession) target).resultReceiver.send(resultCode, resultData);
                    }
                } else {
                    cimResultObject = resultData.getSerializable("EXTRA_CIM_RESULT");
                    if (cimResultObject != null && cimResultObject instanceof CimResponse) {
                        ((CimSession) target).resultReceiver.send(0, resultData);
                    }
                }
                break;
            default:
                // Code 1008 goes to the transport handler and 1009 to the headset handler, each
                // only when set; other codes are ignored.
                HeadsetCallback callback = (HeadsetCallback) target;
                if (callback != null) {
                    if (resultCode == 1008) {
                        ResultHandler transport = callback.transport;
                        if (transport != null) {
                            transport.handleResult(resultData);
                        }
                    } else if (resultCode == 1009) {
                        HeadsetResultHandler headsetReceiver = callback.headsetReceiver;
                        if (headsetReceiver != null) {
                            headsetReceiver.handleResult(resultData);
                        }
                    }
                }
                break;

        }
    }
}
