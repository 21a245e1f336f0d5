/*
 * Routes the outcome of a background operation to one UI listener, chosen by an integer type set
 * at construction. onReceiveResult switches first on type, which decides the class the untyped
 * listener is cast to and the Bundle key that holds the payload. It then switches on resultCode: 0
 * carries the result, 1 a START_MESSAGE progress text, and 2 an EXCEPTION plus ERROR_MESSAGE. Some
 * types call the listener directly, and others wrap it in a runnable posted to
 * ReaderBaseActivity.uiHandler or AlertFragment.logger. The listener must be set to an object of
 * the class its type expects before results arrive, and clearListener nulls it so later results
 * are dropped. The login type also rebuilds SessionState merchants, the permission lookup and
 * AppController account data before it notifies.
 */
package app.callbacks;

import net.gartelix.mobilemerchantandroid.R;
import android.os.Bundle;
import android.os.Handler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import app.account.AccountInfo;
import app.account.AccountType;
import app.activity.ReaderBaseActivity;
import aim.AimResult;
import app.cart.CartState;
import app.cart.SessionState;
import app.cart.ui.CategoryListFragment;
import app.cart.ui.SaleItemsFragment;
import config.ApiConfig;
import reporting.DetailData;
import ui.AlertFragment;
import model.Permission;
import mobile.MobileResult;
import gateway.GatewayResponse;
import base.LineItemStore;
import store.OfflineOrderList;
import offline.OfflineOrder;
import net.gartelix.mobilemerchantandroid.AnetApplication;
import net.gartelix.mobilemerchantandroid.DetailReportErrorRunnable;
import net.gartelix.mobilemerchantandroid.DetailReportResultRunnable;
import net.gartelix.mobilemerchantandroid.DetailReportStartRunnable;
import net.gartelix.mobilemerchantandroid.HistoryDetailsErrorRunnable;
import net.gartelix.mobilemerchantandroid.HistoryDetailsResultRunnable;
import net.gartelix.mobilemerchantandroid.TransactionHistoryLoader;
import net.gartelix.mobilemerchantandroid.LoginActivity;
import net.gartelix.mobilemerchantandroid.LoginErrorRunnable;
import net.gartelix.mobilemerchantandroid.LoginMessageRunnable;
import net.gartelix.mobilemerchantandroid.LoginResultRunnable;
import net.gartelix.mobilemerchantandroid.TransactionHistoryActivity;
import net.gartelix.mobilemerchantandroid.TransactionHistoryErrorRunnable;
import net.gartelix.mobilemerchantandroid.TransactionHistoryLoadRunnable;
import net.gartelix.mobilemerchantandroid.fragments.ReportResultRunnable2;
import net.gartelix.mobilemerchantandroid.fragments.ResetAndShowStatusRunnable;
import net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment;
import net.gartelix.mobilemerchantandroid.fragments.ShowSecondaryMessageRunnable;
import net.gartelix.sku.model.app.Category;
import net.gartelix.sku.model.app.SaleItem;
import net.gartelix.sku.result.Result;

public final class ResultDispatcher extends ResultCallback {

    /**
     * Untyped target that onReceiveResult casts to the class tied to type, for example
     * LoginActivity.AuthTaskFragment for 1 or StoreListener for 7. An object of any other class
     * throws ClassCastException on the first delivered result, and while the field is null every
     * result is ignored.
     */
    public Object listener;
    /**
     * Selects both the branch in onReceiveResult and the listener class: 0 transaction details, 1
     * login, 2 NotificationListener, 3 ReportListener, 4, 8 and 10
     * TransactionHistoryActivity.ReportHandler, 5 CategoryListFragment, 6 SaleItemsFragment, 7
     * StoreListener, 9 ReportResultListener, 11 LoadListener, 12 MobileResultListener, and 13 or
     * any other value AimResultListener.
     */
    public int type;

    /**
     * The highest kept value is 13, which reaches the AIM branch through default; 14 or -1 land in
     * the transaction-details branch. The no-argument Handler binds to the calling thread's
     * Looper, and Android throws if that thread has none.
     */
    public ResultDispatcher(int type) {
        // unknown types fall back to type 0
        this(type >= 1 && type <= 13 ? type : 0, new Handler());
    }

    /**
     * Unlike the one-argument constructor, this keeps type exactly as given, so any value outside
     * 0..12 ends up in the AIM default branch of onReceiveResult.
     */
    public ResultDispatcher(int type, Handler handler) {
        super(handler);
        this.type = type;
    }

    /**
     * Every case, default included, assigns null, so the listener is dropped whatever the type.
     * Afterwards every branch of onReceiveResult skips its work until listener is set again.
     */
    public final void clearListener() {
        switch (this.type) {
            case 0:
                this.listener = null;
                break;
            case 1:
                this.listener = null;
                break;
            case 2:
                this.listener = null;
                break;
            case 4:
                this.listener = null;
                break;
            case 5:
                this.listener = null;
                break;
            case 6:
                this.listener = null;
                break;
            case 7:
                this.listener = null;
                break;
            case 8:
                this.listener = null;
                break;
            case 9:
                this.listener = null;
                break;
            case 10:
                this.listener = null;
                break;
            default:
                this.listener = null;
                break;
        }
    }

    /**
     * Contract shared by all types: code 0 carries the payload under a type-specific key, 1 a
     * START_MESSAGE, and 2 an EXCEPTION with ERROR_MESSAGE. Other codes, and codes a type has no
     * case for, are ignored. Error text prefers the exception's own message, then ERROR_MESSAGE,
     * then "Unexpected error", while a missing or mismatched payload on code 0 gives "Unexpected
     * Error". Example: an exception with message "timeout" plus ERROR_MESSAGE "Declined" reports
     * "timeout"; the same exception with a null message reports "Declined".
     */
    @Override
    public final void onReceiveResult(int resultCode, Bundle data) {
        // Each outer case ends in return rather than break. Dropping one would run the next type's
        // code with a listener cast to the wrong class.
        switch (this.type) {
            case 0: // transaction details
                // A null listener, for example after clearListener, discards the result silently;
                // the same guard opens every type below.
                if (this.listener != null) {
                    switch (resultCode) {
                        // Uses the EXTRA_AIM_RESULT key like the AIM default branch, but hands the
                        // result to a TransactionTaskFragment through ReportResultRunnable2
                        // instead of calling a listener.
                        case 0: {
                            Serializable aimResult = data.getSerializable("EXTRA_AIM_RESULT");
                            if (aimResult != null && aimResult instanceof AimResult) {
                                // Type 0 posts its runnables to AlertFragment.logger, while the
                                // other posting types use ReaderBaseActivity.uiHandler; the
                                // fragment is handed to the runnable rather than called here.
                                AlertFragment.logger.post(new ReportResultRunnable2(
                                        (TransactionDetailsFragment.TransactionTaskFragment) this.listener, (AimResult) aimResult));
                            } else {
                                AlertFragment.logger.post(new ResetAndShowStatusRunnable(
                                        (TransactionDetailsFragment.TransactionTaskFragment) this.listener, "Unexpected Error"));
                            }
                            return;
                        }
                        case 1: {
                            String startMsg = data.getString("START_MESSAGE");
                            // A missing start message becomes an empty string here, not the
                            // resource text that the AIM branch substitutes.
                            if (startMsg == null) {
                                startMsg = "";
                            }
                            AlertFragment.logger.post(new ShowSecondaryMessageRunnable(
                                    (TransactionDetailsFragment.TransactionTaskFragment) this.listener, startMsg));
                            return;
                        }
                        case 2: {
                            Serializable errorResult = data.getSerializable("EXCEPTION");
                            String failedMessage = data.getString("ERROR_MESSAGE");
                            if (failedMessage == null) {
                                failedMessage = "Unexpected error";
                            }
                            // EXCEPTION is cast to Exception without a check, so senders must
                            // store an Exception subclass there; a Throwable that is not an
                            // Exception would throw ClassCastException. The same cast appears in
                            // every code-2 branch.
                            if (errorResult != null) {
                                Exception error = (Exception) errorResult;
                                AlertFragment.logger.post(new ResetAndShowStatusRunnable(
                                        (TransactionDetailsFragment.TransactionTaskFragment) this.listener,
                                        error.getMessage() != null ? error.getMessage() : failedMessage));
                            } else {
                                AlertFragment.logger.post(new ResetAndShowStatusRunnable(
                                        (TransactionDetailsFragment.TransactionTaskFragment) this.listener, failedMessage));
                            }
                            return;
                        }
                        default:
                            return;
                    }
                }
                return;
            case 1: // login
                if (this.listener != null) {
                    switch (resultCode) {
                        case 0: {
                            Serializable authResult = data.getSerializable("MOBILE_RESULT");
                            if (authResult != null && authResult instanceof MobileResult) {
                                MobileResult response = (MobileResult) authResult;
                                // Session updates run only for a successful response, but the
                                // response is posted to LoginResultRunnable either way, so the
                                // fragment also receives unsuccessful logins.
                                if (response.isSuccessful()) {
                                    SessionState sessionState = SessionState.getInstance();
                                    LineItemStore lineItemStore = response.lineItemStore;
                                    // backupMerchant is replaced on every successful login by a
                                    // fresh CartState holding the new line item store.
                                    CartState merchant = new CartState();
                                    sessionState.backupMerchant = merchant;
                                    merchant.setOrder(lineItemStore);
                                    // The name comes from
                                    // AppController.getInstance().merchantAuth.credentials, so
                                    // credentials must already be set when the login result
                                    // arrives; the same loginId is compared and reused just below.
                                    sessionState.backupMerchant.setName(AppController.getInstance().merchantAuth.credentials.loginId);
                                    // The live merchant is rebuilt and saved only when none exists
                                    // or it carries another name. For example, a second login with
                                    // the same loginId leaves the existing merchant object
                                    // untouched and skips saveMerchant.
                                    if (sessionState.merchant == null || !sessionState.merchant.name.equals(
                                            AppController.getInstance().merchantAuth.credentials.loginId)) {
                                        merchant = new CartState();
                                        sessionState.merchant = merchant;
                                        merchant.setOrder(lineItemStore);
                                        sessionState.merchant.setName(AppController.getInstance().merchantAuth.credentials.loginId);
                                        sessionState.saveMerchant();
                                    }
                                    sessionState = SessionState.getInstance();
                                    ArrayList<Permission> permissions = response.permissions;
                                    // The permission lookup is rebuilt from scratch on each
                                    // successful login, so entries from an earlier session do not
                                    // survive. Each listed permission maps to true, and duplicates
                                    // collapse into one key.
                                    sessionState.lookup = new Hashtable<>();
                                    for (Permission permission : permissions) {
                                        sessionState.lookup.put(permission, new Boolean(true));
                                    }
                                    // Account info and type are copied into
                                    // AppController.merchantAuth only for RETAIL accounts; for
                                    // other types, or when accountDetails is null, the values
                                    // already there stay as they were.
                                    if (response.accountDetails != null && ((AccountType)
                                            response.accountDetails.type) == AccountType.RETAIL) {
                                        AppController.merchantAuth.accountInfo =
                                                (AccountInfo) response.accountDetails.info;
                                        AppController.merchantAuth.accountType =
                                                (AccountType) response.accountDetails.type;
                                    }
                                }
                                ReaderBaseActivity.uiHandler.post(new LoginResultRunnable(
                                        (LoginActivity.AuthTaskFragment) this.listener, response));
                            } else {
                                // A missing or non-MobileResult payload skips all session changes
                                // and reports "Unexpected Error" with no exception attached.
                                ReaderBaseActivity.uiHandler.post(new LoginErrorRunnable(
                                        (LoginActivity.AuthTaskFragment) this.listener, null, "Unexpected Error"));
                            }
                            return;
                        }
                        case 1: {
                            String startMessage = data.getString("START_MESSAGE");
                            if (startMessage == null) {
                                startMessage = "";
                            }
                            ReaderBaseActivity.uiHandler.post(new LoginMessageRunnable(
                                    (LoginActivity.AuthTaskFragment) this.listener, startMessage));
                            return;
                        }
                        case 2: {
                            Serializable transactionResult = data.getSerializable("EXCEPTION");
                            String failedMessage = data.getString("ERROR_MESSAGE");
                            if (failedMessage == null) {
                                failedMessage = "Unexpected error";
                            }
                            if (transactionResult != null) {
                                Exception error = (Exception) transactionResult;
                                // Unlike types 0, 4, 8 and 10, login passes the Exception object
                                // itself along with the chosen message.
                                ReaderBaseActivity.uiHandler.post(new LoginErrorRunnable(
                                        (LoginActivity.AuthTaskFragment) this.listener, error,
                                        error.getMessage() != null ? error.getMessage() : failedMessage));
                            } else {
                                ReaderBaseActivity.uiHandler.post(new LoginErrorRunnable(
                                        (LoginActivity.AuthTaskFragment) this.listener, null, failedMessage));
                            }
                            return;
                        }
                        default:
                            return;
                    }
                }
                return;
            case 2: // notification
                if (this.listener != null) {
                    switch (resultCode) {
                        case 0: {
                            Serializable notificationResult = data.getSerializable("EXTRA_AIM_NOTIFICATION_RESULT");
                            // Type 2 calls the NotificationListener directly instead of posting,
                            // so the callback runs on whatever thread invokes onReceiveResult.
                            if (notificationResult != null && notificationResult instanceof GatewayResponse) {
                                ((NotificationListener) this.listener).onNotification((GatewayResponse) notificationResult);
                            } else {
                                ((NotificationListener) this.listener).onError3("Unexpected Error");
                            }
                            return;
                        }
                        case 1: {
                            String progressMessage = data.getString("START_MESSAGE");
                            if (progressMessage == null) {
                                progressMessage = "";
                            }
                            ((NotificationListener) this.listener).onProgress(progressMessage);
                            return;
                        }
                        case 2: {
                            // Here onError3 receives text only, chosen with the same
                            // exception-message, ERROR_MESSAGE, default order as the other types.
                            Serializable exception = data.getSerializable("EXCEPTION");
                            String error = data.getString("ERROR_MESSAGE");
                            if (error == null) {
                                error = "Unexpected error";
                            }
                            if (exception != null) {
                                ((NotificationListener) this.listener).onError3(((Exception) exception).getMessage() != null ? ((Exception) exception).getMessage() : error);
                            } else {
                                ((NotificationListener) this.listener).onError3(error);
                            }
                            return;
                        }
                        default:
                            return;
                    }
                }
                return;
            case 3: // single transaction report
                if (this.listener != null) {
                    switch (resultCode) {
                        case 0: {
                            Serializable transactionDetailResult = data.getSerializable("EXTRA_REPORTING_RESULT");
                            // Only null is routed to onError; any other payload is cast straight
                            // to OfflineOrder.
                            if (transactionDetailResult == null) {
                                ((ReportListener) this.listener).onError("Unexpected Error");
                            } else {
                                ((ReportListener) this.listener).onReport((OfflineOrder) transactionDetailResult);
                            }
                            return;
                        }
                        case 1: {
                            String reportingMessage = data.getString("START_MESSAGE");
                            if (ApiConfig.isNullOrEmpty(reportingMessage)) {
                                AnetApplication.appContext.getResources().getString(R.string.processing_message);
                            }
                            return;
                        }
                        case 2: {
                            Serializable transactionResponseResult = data.getSerializable("EXCEPTION");
                            String failedMessage = data.getString("ERROR_MESSAGE");
                            if (failedMessage == null) {
                                failedMessage = "Unexpected error";
                            }
                            // The exception object is not forwarded; ReportListener.onError only
                            // ever receives a string.
                            if (transactionResponseResult != null) {
                                ((ReportListener) this.listener).onError(
                                        ((Exception) transactionResponseResult).getMessage() != null ?
                                                ((Exception) transactionResponseResult).getMessage() : failedMessage);
                            } else {
                                ((ReportListener) this.listener).onError(failedMessage);
                            }
                            return;
                        }
                        default:
                            return;
                    }
                }
                return;
            case 4: // transaction history list
                if (this.listener != null) {
                    switch (resultCode) {
                        case 0: {
                            // Without an instanceof check a non-OfflineOrderList value throws instead
                            // of reaching the error runnable.
                            Serializable reportItemsResult = data.getSerializable("EXTRA_REPORTING_RESULT");
                            if (reportItemsResult == null) {
                                ReaderBaseActivity.uiHandler.post(new TransactionHistoryErrorRunnable(
                                        (TransactionHistoryActivity.ReportHandler) this.listener, "Unexpected Error"));
                            } else {
                                // The handler receives only the orders field of the list, not the
                                // OfflineOrderList itself.
                                OfflineOrderList reportItems = (OfflineOrderList) reportItemsResult;
                                ReaderBaseActivity.uiHandler.post(new TransactionHistoryLoadRunnable(
                                        (TransactionHistoryActivity.ReportHandler) this.listener, reportItems.orders));
                            }
                            return;
                        }
                        case 1: {
                            String historyProgress = data.getString("START_MESSAGE");
                            if (ApiConfig.isNullOrEmpty(historyProgress)) {
                                AnetApplication.appContext.getResources().getString(R.string.processing_message);
                            }
                            return;
                        }
                        case 2: {
                            Serializable historyPaymentResult = data.getSerializable("EXCEPTION");
                            String failedMessage = data.getString("ERROR_MESSAGE");
                            if (failedMessage == null) {
                                failedMessage = "Unexpected error";
                            }
                            if (historyPaymentResult != null) {
                                ReaderBaseActivity.uiHandler.post(new TransactionHistoryErrorRunnable(
                                        (TransactionHistoryActivity.ReportHandler) this.listener,
                                        ((Exception) historyPaymentResult).getMessage() != null ?
                                                ((Exception) historyPaymentResult).getMessage() : failedMessage));
                            } else {
                                ReaderBaseActivity.uiHandler.post(new TransactionHistoryErrorRunnable(
                                        (TransactionHistoryActivity.ReportHandler) this.listener, failedMessage));
                            }
                            return;
                        }
                        default:
                            return;
                    }
                }
                return;
            case 5: // categories
                if (this.listener != null) {
                    switch (resultCode) {
                        case 0: {
                            // Types 5, 6 and 7 share one shape. A Result payload yields its
                            // extracted list plus the Result, while a missing or non-Result
                            // payload, or code 2, yields (null, null). The listener therefore
                            // cannot tell a failure from a bad payload and must accept nulls. Code
                            // 1 has no case and is ignored.
                            Serializable categoryResult = data.getSerializable("EXTRA_SKU_RESULT");
                            if (categoryResult != null && categoryResult instanceof Result) {
                                Result result = (Result) categoryResult;
                                ArrayList<Category> allCategories = result.getAllCategories();
                                ((CategoryListFragment) this.listener).handleCategoriesResult(allCategories, result);
                            } else {
                                ((CategoryListFragment) this.listener).handleCategoriesResult(null, null);
                            }
                            return;
                        }
                        case 2:
                            ((CategoryListFragment) this.listener).handleCategoriesResult(null, null);
                            return;
                        default:
                            return;
                    }
                }
                return;
            case 6: // sale items
                if (this.listener != null) {
                    switch (resultCode) {
                        case 0: {
                            Serializable saleItemsResult = data.getSerializable("EXTRA_SKU_RESULT");
                            if (saleItemsResult != null && saleItemsResult instanceof Result) {
                                Result result = (Result) saleItemsResult;
                                ArrayList<SaleItem> allSaleItems = result.getAllSaleItems();
                                ((SaleItemsFragment) this.listener).onStoresResult(allSaleItems, result);
                            } else {
                                ((SaleItemsFragment) this.listener).onStoresResult(null, null);
                            }
                            return;
                        }
                        case 2:
                            ((SaleItemsFragment) this.listener).onStoresResult(null, null);
                            return;
                        default:
                            return;
                    }
                }
                return;
            case 7: // stores
                if (this.listener != null) {
                    switch (resultCode) {
                        case 0: {
                            Serializable storeResult = data.getSerializable("EXTRA_SKU_RESULT");
                            // Stores come from the same Result through getAllStores and are passed
                            // alongside it.
                            if (storeResult != null && storeResult instanceof Result) {
                                ((StoreListener) this.listener).onStores(
                                        ((Result) storeResult).getAllStores(), (Result) storeResult);
                            } else {
                                ((StoreListener) this.listener).onStores(null, null);
                            }
                            return;
                        }
                        case 2:
                            ((StoreListener) this.listener).onStores(null, null);
                            return;
                        default:
                            return;
                    }
                }
                return;
            case 8: // transaction history details
                if (this.listener != null) {
                    switch (resultCode) {
                        case 0: {
                            Serializable historyDetailDetailsResult = data.getSerializable("EXTRA_REPORTING_RESULT");
                            // The settled list comes with its merged transactions; it fills the SETTLED page.
                            ArrayList settledItems = (ArrayList) data.getSerializable("EXTRA_SETTLED_TRANSACTION_LIST");
                            // The settled path is tried first: a DetailData with a non-null
                            // settled list, even an empty one, goes to TransactionHistoryLoader.
                            // Without that list, the items from detailData.details go to
                            // HistoryDetailsResultRunnable instead.
                            if (settledItems != null && historyDetailDetailsResult instanceof DetailData) {
                                ReaderBaseActivity.uiHandler.post(new TransactionHistoryLoader(
                                        (TransactionHistoryActivity.ReportHandler) this.listener, (DetailData) historyDetailDetailsResult, settledItems));
                            } else if (historyDetailDetailsResult != null && historyDetailDetailsResult instanceof DetailData) {
                                DetailData detailData = (DetailData) historyDetailDetailsResult;
                                // details must be non-null here, because its items list is read
                                // before posting.
                                ArrayList items = detailData.details.items;
                                ReaderBaseActivity.uiHandler.post(new HistoryDetailsResultRunnable(
                                        (TransactionHistoryActivity.ReportHandler) this.listener, detailData, items));
                            } else {
                                ReaderBaseActivity.uiHandler.post(new HistoryDetailsErrorRunnable(
                                        (TransactionHistoryActivity.ReportHandler) this.listener, "Unexpected Error"));
                            }
                            return;
                        }
                        case 1: {
                            String historyDetailsStartMessage = data.getString("START_MESSAGE");
                            if (ApiConfig.isNullOrEmpty(historyDetailsStartMessage)) {
                                AnetApplication.appContext.getResources().getString(R.string.processing_message);
                            }
                            return;
                        }
                        case 2: {
                            Serializable historyDetailsResponseResult = data.getSerializable("EXCEPTION");
                            String failedMessage = data.getString("ERROR_MESSAGE");
                            if (failedMessage == null) {
                                failedMessage = "Unexpected error";
                            }
                            if (historyDetailsResponseResult != null) {
                                ReaderBaseActivity.uiHandler.post(new HistoryDetailsErrorRunnable(
                                        (TransactionHistoryActivity.ReportHandler) this.listener,
                                        ((Exception) historyDetailsResponseResult).getMessage() != null ?
                                                ((Exception) historyDetailsResponseResult).getMessage() : failedMessage));
                            } else {
                                ReaderBaseActivity.uiHandler.post(new HistoryDetailsErrorRunnable(
                                        (TransactionHistoryActivity.ReportHandler) this.listener, failedMessage));
                            }
                            return;
                        }
                        default:
                            return;
                    }
                }
                return;
            case 9: // report result
                if (this.listener != null) {
                    switch (resultCode) {
                        case 0: {
                            Serializable transactionResult = data.getSerializable("EXTRA_REPORTING_RESULT");
                            // Unlike type 3, the payload is type-checked, so a non-DetailData
                            // value reports "Unexpected Error" instead of throwing.
                            if (transactionResult != null && transactionResult instanceof DetailData) {
                                ((ReportResultListener) this.listener).onReport2((DetailData) transactionResult);
                            } else {
                                ((ReportResultListener) this.listener).onError4("Unexpected Error");
                            }
                            return;
                        }
                        case 1: {
                            String payInProgressMessage = data.getString("START_MESSAGE");
                            if (ApiConfig.isNullOrEmpty(payInProgressMessage)) {
                                AnetApplication.appContext.getResources().getString(R.string.processing_message);
                            }
                            ((ReportResultListener) this.listener).onStart();
                            return;
                        }
                        case 2: {
                            Serializable payInResult = data.getSerializable("EXCEPTION");
                            String failedMessage = data.getString("ERROR_MESSAGE");
                            if (failedMessage == null) {
                                failedMessage = "Unexpected error";
                            }
                            if (payInResult != null) {
                                ((ReportResultListener) this.listener).onError4(
                                        ((Exception) payInResult).getMessage() != null ?
                                                ((Exception) payInResult).getMessage() : failedMessage);
                            } else {
                                ((ReportResultListener) this.listener).onError4(failedMessage);
                            }
                            return;
                        }
                        default:
                            return;
                    }
                }
                return;
            case 10: // detail report
                if (this.listener != null) {
                    switch (resultCode) {
                        case 0: {
                            Serializable detailResult = data.getSerializable("EXTRA_REPORTING_RESULT");
                            if (detailResult != null && detailResult instanceof DetailData) {
                                ReaderBaseActivity.uiHandler.post(new DetailReportResultRunnable(
                                        (TransactionHistoryActivity.ReportHandler) this.listener, (DetailData) detailResult));
                            } else {
                                ReaderBaseActivity.uiHandler.post(new DetailReportErrorRunnable(
                                        (TransactionHistoryActivity.ReportHandler) this.listener, "Unexpected Error"));
                            }
                            return;
                        }
                        case 1: {
                            String detailStartMessage = data.getString("START_MESSAGE");
                            if (ApiConfig.isNullOrEmpty(detailStartMessage)) {
                                AnetApplication.appContext.getResources().getString(R.string.processing_message);
                            }
                            // DetailReportStartRunnable receives only the handler, not the start
                            // text.
                            ReaderBaseActivity.uiHandler.post(new DetailReportStartRunnable(
                                    (TransactionHistoryActivity.ReportHandler) this.listener));
                            return;
                        }
                        case 2: {
                            Serializable detailResponseResult = data.getSerializable("EXCEPTION");
                            String failedMessage = data.getString("ERROR_MESSAGE");
                            if (failedMessage == null) {
                                failedMessage = "Unexpected error";
                            }
                            if (detailResponseResult != null) {
                                ReaderBaseActivity.uiHandler.post(new DetailReportErrorRunnable(
                                        (TransactionHistoryActivity.ReportHandler) this.listener,
                                        ((Exception) detailResponseResult).getMessage() != null ?
                                                ((Exception) detailResponseResult).getMessage() : failedMessage));
                            } else {
                                ReaderBaseActivity.uiHandler.post(new DetailReportErrorRunnable(
                                        (TransactionHistoryActivity.ReportHandler) this.listener, failedMessage));
                            }
                            return;
                        }
                        default:
                            return;
                    }
                }
                return;
            case 11: // loader
                if (this.listener != null) {
                    switch (resultCode) {
                        case 0: {
                            Serializable mobileResult = data.getSerializable("MOBILE_RESULT");
                            // Code 0 only checks that a MobileResult arrived; its contents are not
                            // passed on, since onSuccess takes no arguments.
                            if (mobileResult != null && mobileResult instanceof MobileResult) {
                                ((LoadListener) this.listener).onSuccess();
                            } else {
                                ((LoadListener) this.listener).onFailure("Unexpected Error", null);
                            }
                            return;
                        }
                        case 1: {
                            String loaderStartMessage = data.getString("START_MESSAGE");
                            if (loaderStartMessage == null) {
                                loaderStartMessage = "";
                            }
                            ((LoadListener) this.listener).onProgress(loaderStartMessage);
                            return;
                        }
                        case 2: {
                            Serializable loaderResponseResult = data.getSerializable("EXCEPTION");
                            String errorMsg = data.getString("ERROR_MESSAGE");
                            if (errorMsg == null) {
                                errorMsg = "Unexpected error";
                            }
                            // There are three outcomes. With no exception, onFailure gets the
                            // ERROR_MESSAGE or default text and null. An exception with a message
                            // gives its message and the exception. One with a null message gives
                            // the ERROR_MESSAGE or default text and the exception.
                            if (loaderResponseResult == null) {
                                ((LoadListener) this.listener).onFailure(errorMsg, null);
                            } else if (((Exception) loaderResponseResult).getMessage() != null) {
                                ((LoadListener) this.listener).onFailure(((Exception) loaderResponseResult).getMessage(),
                                        (Exception) loaderResponseResult);
                            } else {
                                ((LoadListener) this.listener).onFailure(errorMsg, (Exception) loaderResponseResult);
                            }
                            return;
                        }
                        default:
                            return;
                    }
                }
                return;
            case 12: // mobile result
                if (this.listener != null) {
                    switch (resultCode) {
                        case 0: {
                            Serializable mobileResult = data.getSerializable("MOBILE_RESULT");
                            // onResult(null) stands for both a mismatched payload and an error on
                            // code 2, so implementations must treat null as failure.
                            if (mobileResult != null && mobileResult instanceof MobileResult) {
                                ((MobileResultListener) this.listener).onResult((MobileResult) mobileResult);
                            } else {
                                ((MobileResultListener) this.listener).onResult(null);
                            }
                            return;
                        }
                        case 2:
                            ((MobileResultListener) this.listener).onResult(null);
                            return;
                        default:
                            return;
                    }
                }
                return;
            // Reached by type 13 and, through the two-argument constructor, by any type outside
            // 0..12.
            default: // AIM transaction
                if (this.listener != null) {
                    switch (resultCode) {
                        case 0: {
                            Serializable aimResult = data.getSerializable("EXTRA_AIM_RESULT");
                            if (aimResult != null && aimResult instanceof AimResult) {
                                ((AimResultListener) this.listener).onAimResult((AimResult) aimResult);
                            } else {
                                ((AimResultListener) this.listener).onFailure("Unexpected Error", null);
                            }
                            return;
                        }
                        case 1: {
                            String startMsg = data.getString("START_MESSAGE");
                            // Only this branch substitutes resource text,
                            // processing_payment_message, when ApiConfig.isNullOrEmpty accepts the
                            // start message; the other types either pass an empty string or send
                            // no text.
                            if (ApiConfig.isNullOrEmpty(startMsg)) {
                                startMsg = AnetApplication.appContext.getResources().getString(R.string.processing_payment_message);
                            }
                            ((AimResultListener) this.listener).onProgress(startMsg);
                            return;
                        }
                        case 2: {
                            Serializable errorResult = data.getSerializable("EXCEPTION");
                            String failedMessage = data.getString("ERROR_MESSAGE");
                            if (failedMessage == null) {
                                failedMessage = "Unexpected error";
                            }
                            // The exception's message overrides failedMessage before the single
                            // onFailure call. For example, ERROR_MESSAGE "Card declined" with an
                            // exception whose message is "Network down" reports "Network down"
                            // with the exception attached.
                            if (errorResult != null) {
                                if (((Exception) errorResult).getMessage() != null) {
                                    failedMessage = ((Exception) errorResult).getMessage();
                                }
                                ((AimResultListener) this.listener).onFailure(failedMessage, (Exception) errorResult);
                                return;
                            }
                            ((AimResultListener) this.listener).onFailure(failedMessage, null);
                            return;
                        }
                        default:
                            return;
                    }
                }
                return;
        }
    }
}
