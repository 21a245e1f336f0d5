/*
 * Turns each finished setup request into the next step on PriraVioActivity; operation decides how
 * result.b is read: 0 tax, 1 department, 2 category, 3 sale items, 4 merchant stores, 5 price
 * tiers, any other value a single PriceTierResponseItem. On success, a passes the new
 * X-SessionToken value to AppController, caches or applies the body, and mostly posts a numbered
 * message to activity.handler. Failures end with sendRefreshMessage and, for most operations, a
 * dialog whose listener reaches back into this object's activity field. b handles requests that
 * threw instead of returning.
 */
package app.priravio.callbacks;

import net.gartelix.mobilemerchantandroid.R;
import A3.X_2;
import A3.j_2;
import A3.m_2;

import G2.L_2;

import android.util.Log;

import java.net.ConnectException;

import app.callbacks.AppController;
import cache.DataCache;
import dialogs.DialogUtils;
import net.gartelix.mobilemerchantandroid.priravio.activities.PriraVioActivity;
import net.gartelix.sku.bulkupload.datamodel.CategoryResponse;
import net.gartelix.sku.bulkupload.datamodel.DepartmentResponse;
import net.gartelix.sku.bulkupload.datamodel.MerchantResponse;
import net.gartelix.sku.bulkupload.datamodel.MerchantStore;
import net.gartelix.sku.bulkupload.datamodel.PriceTierResponse;
import net.gartelix.sku.bulkupload.datamodel.PriceTierResponseItem;
import net.gartelix.sku.bulkupload.datamodel.SaleItemResponse;
import net.gartelix.sku.bulkupload.datamodel.TaxResponse;

public final class SetupResponseCallback implements m_2 {

    // selects which POS setup request this callback handles
    public final int operation;
    /**
     * The same activity both shows the error dialogs and is finished or restarted by their
     * listeners, which read this field directly.
     */
    public final PriraVioActivity activity;

    /**
     * operation is not checked: values 0 to 5 have their own branches in a and b, and any other
     * value, negative included, goes to the default branches.
     */
    public SetupResponseCallback(PriraVioActivity activity, int operation) {
        this.operation = operation;
        this.activity = activity;
    }

    /**
     * Each branch reads result.a first and casts result.b only after the success check, so the
     * body of a failed response is never cast.
     */
    @Override
    public void a(j_2 apiCall, X_2 result) {
        switch (operation) {
            case 0: {
                L_2 response = result.a;
                // Only a d of exactly 200 counts as success here; a d of 201, for example, falls
                // to the last else and shows the unknown-error dialog.
                if (response.d == 200) {
                    // The value response.f.a returns for "X-SessionToken" is handed to
                    // refreshCredentials before the body is used, on each success path.
                    AppController.getInstance().refreshCredentials(response.f.a("X-SessionToken"));
                    TaxResponse taxResponse = (TaxResponse) result.b;
                    // A null body, null list or empty list leaves the tax items already in
                    // DataCache as they were, yet message 205 is still sent below.
                    if (taxResponse != null && taxResponse.getTaxItemsList() != null && taxResponse.getTaxItemsList().size() > 0) {
                        DataCache.getInstance().setTaxItems(taxResponse.getTaxItemsList());
                    }
                    activity.handler.sendEmptyMessage(205);
                } else if (response.d == 401 || response.d == 407) {
                    // sendRefreshMessage runs before the dialog on each failure path in this
                    // switch.
                    PriraVioActivity.sendRefreshMessage(activity);
                    PriraVioActivity.showSessionExpiredDialog(activity);
                } else {
                    PriraVioActivity.sendRefreshMessage(activity);
                    // response.c is passed on unchanged, null included.
                    PriraVioActivity.showUnknownErrorDialog(activity, response.c);
                }
                return;
            }
            case 1:{
                L_2 response = result.a;
                if (response.d == 200) {
                    AppController.getInstance().refreshCredentials(response.f.a("X-SessionToken"));
                    DepartmentResponse departmentResponse = (DepartmentResponse) result.b;
                    // Same guard as the tax case: nothing is cached unless the department list has
                    // at least one entry, and message 206 follows regardless.
                    if(departmentResponse != null && departmentResponse.getDepartmentItemsList() != null && departmentResponse.getDepartmentItemsList().size() > 0) {
                        DataCache.getInstance().setDepartmentItems(departmentResponse.getDepartmentItemsList());
                    }
                    activity.handler.sendEmptyMessage(206);
                } else if (response.d == 401 || response.d == 407) {
                    PriraVioActivity.sendRefreshMessage(activity);
                    PriraVioActivity.showSessionExpiredDialog(activity);
                } else {
                    PriraVioActivity.sendRefreshMessage(activity);
                    PriraVioActivity.showUnknownErrorDialog(activity, response.c);
                }
                return;
            }
            case 2: {
                L_2 response = result.a;
                if (response.d == 200) {
                    AppController.getInstance().refreshCredentials(response.f.a("X-SessionToken"));
                    CategoryResponse categoryResponse = (CategoryResponse) result.b;
                    // Category items follow the same rule, then message 207 is sent.
                    if(categoryResponse != null && categoryResponse.getCategoryItemsList() != null && categoryResponse.getCategoryItemsList().size() > 0) {
                        DataCache.getInstance().setCategoryItems(categoryResponse.getCategoryItemsList());
                    }
                    activity.handler.sendEmptyMessage(207);
                } else if (response.d == 401 || response.d == 407) {
                    PriraVioActivity.sendRefreshMessage(activity);
                    PriraVioActivity.showSessionExpiredDialog(activity);
                } else {
                    PriraVioActivity.sendRefreshMessage(activity);
                    PriraVioActivity.showUnknownErrorDialog(activity, response.c);
                }
                return;
            }

            case 3: {
                L_2 response = result.a;
                if (response.d == 200) {
                    AppController.getInstance().refreshCredentials(response.f.a("X-SessionToken"));
                    SaleItemResponse saleItemResponse = (SaleItemResponse) result.b;
                    if(saleItemResponse != null && saleItemResponse.getSaleItemsList() != null && saleItemResponse.getSaleItemsList().size() > 0) {
                        DataCache.getInstance().setSaleItems(saleItemResponse.getSaleItemsList());
                    }
                    // Unlike cases 0 to 2, success here posts no numbered message; only
                    // sendRefreshMessage runs, so this callback starts no further step.
                    PriraVioActivity.sendRefreshMessage(activity);
                } else if (response.d == 401 || response.d == 407) {
                    PriraVioActivity.sendRefreshMessage(activity);
                    PriraVioActivity.showSessionExpiredDialog(activity);
                } else {
                    PriraVioActivity.sendRefreshMessage(activity);
                    PriraVioActivity.showUnknownErrorDialog(activity, response.c);
                }
                return;
            }
            case 4: {
                L_2 response = result.a;
                // This case tests response.i() rather than d == 200 for success.
                if (response.i()) {
                    AppController.getInstance().refreshCredentials(response.f.a("X-SessionToken"));
                    try {
                        MerchantResponse merchantResponse = (MerchantResponse) result.b;
                        // Only the first store is used: its id becomes the store id in
                        // AppController.skuConfig before message 202 is sent. With a null or empty
                        // list neither happens and no dialog is shown.
                        if (merchantResponse != null && merchantResponse.getMerchantStores() != null && !merchantResponse.getMerchantStores().isEmpty()) {
                            MerchantStore merchantStore = (MerchantStore) merchantResponse.getMerchantStores().get(0);
                            AppController.skuConfig.setStoreId(merchantStore.getId());
                            activity.handler.sendEmptyMessage(202);
                        }
                    } catch (Exception e) {
                        Log.e("Error", "err: " + e);
                    }
                } else {
                    if (response.d == 401 || response.d == 407) {
                        PriraVioActivity.sendRefreshMessage(activity);
                        String message = "Session Expired, Please login again to continue";
                        // SetupRetryListener option 0 finishes the activity and restarts the
                        // application.
                        DialogUtils.showDialog(activity, "Error", message, activity.getResources().getString(R.string.import_ok), new SetupRetryListener(this, 0));
                    } else {
                        PriraVioActivity.sendRefreshMessage(activity);
                        String message = response.c;
                        // A null response.c becomes empty text, giving "Unknown Error : " with
                        // nothing after it; a value of "Not found" gives "Unknown Error : Not
                        // found".
                        if (message == null) {
                            message = "";
                        }
                        message = "Unknown Error : " + message;
                       // SetupRetryListener option 1 finishes the activity without a restart.
                       DialogUtils.showDialog(activity, "Error", message, activity.getResources().getString(R.string.import_ok), new SetupRetryListener(this, 1));
                    }
                }
                return;
            }
            case 5: {
                L_2 response = result.a;
                if (response.d == 200) {
                    AppController.getInstance().refreshCredentials(response.f.a("X-SessionToken"));
                    PriceTierResponse priceTierResponse = (PriceTierResponse) result.b;
                    // A non-empty tier list continues the sequence with message 203; a null body
                    // or an empty list calls activity.createRetailPriceTier instead.
                    if (priceTierResponse != null && priceTierResponse.getPriceTiers() != null && priceTierResponse.getPriceTiers().size() > 0) {
                        activity.handler.sendEmptyMessage(203);
                    } else {
                        activity.createRetailPriceTier();
                    }
                } else if (response.d == 401 || response.d == 407) {
                    PriraVioActivity.sendRefreshMessage(activity);
                    String message = "Session Expired, Please login again to continue";
                    // SetupErrorListener option 0 finishes and restarts; option 1 below only
                    // finishes.
                    DialogUtils.showDialog(activity, "Error", message, activity.getResources().getString(R.string.import_ok), new SetupErrorListener(this, 0));
                } else {
                    PriraVioActivity.sendRefreshMessage(activity);
                    String message = response.c;
                    if (message == null)
                        message = "";
                    message = "Unknown Error : " + message;
                    DialogUtils.showDialog(activity, "Error", message, activity.getResources().getString(R.string.import_ok), new SetupErrorListener(this, 1));
                }
                return;
            }
            default: {
                L_2 response = result.a;
                if (response.d == 200) {
                    AppController.getInstance().refreshCredentials(response.f.a("X-SessionToken"));

                    // Here result.b is a single PriceTierResponseItem; when it is non-null,
                    // message 203 is sent, as for a non-empty tier list in case 5.
                    PriceTierResponseItem priceTierResponse = (PriceTierResponseItem) result.b;
                    if (priceTierResponse != null) {
                        activity.handler.sendEmptyMessage(203);
                    } else {
                        String message = "Error in setting up the POS, Please try Again Later";
                        // A null body at status 200 uses SetupFailureListener option 0, which
                        // finishes the activity without restarting.
                        DialogUtils.showDialog(activity, "Error", message, activity.getResources().getString(R.string.import_ok), new SetupFailureListener(this, 0));
                    }
                } else if (response.d == 401 || response.d == 407) {
                    PriraVioActivity.sendRefreshMessage(activity);
                    String message = "Session Expired, Please login again to continue";
                    // SetupFailureListener option 1 finishes and restarts the application.
                    DialogUtils.showDialog(activity, "Error", message, activity.getResources().getString(R.string.import_ok), new SetupFailureListener(this, 1));
                } else {
                    PriraVioActivity.sendRefreshMessage(activity);
                    String message = response.c;
                    if (message == null)
                        message = "";
                    message = "Unknown Error : " + message;
                    // SetupFailureListener option 2 finishes without a restart.
                    DialogUtils.showDialog(activity, "Error", message, activity.getResources().getString(R.string.import_ok), new SetupFailureListener(this, 2));
                }
                return;
            }
        }

    }

    /**
     * Each branch first calls sendRefreshMessage; operations 0 to 2 do nothing more, so a thrown
     * failure there shows no dialog and sends no numbered message.
     */
    @Override
    public void b(j_2 apiCall, Throwable throwable) {
        switch (operation) {
            case 0: {
                PriraVioActivity.sendRefreshMessage(activity);
                return;
            }
            case 1: {
                PriraVioActivity.sendRefreshMessage(activity);
                return;
            }
            case 2: {
                PriraVioActivity.sendRefreshMessage(activity);
                return;
            }

            case 3: {
                PriraVioActivity.sendRefreshMessage(activity);
                // Only a ConnectException brings up showErrorDialog; any other throwable ends
                // after the refresh with no dialog.
                if (throwable instanceof ConnectException) {
                    PriraVioActivity.showErrorDialog(activity);
                }
                return;
            }
            case 4: {
                PriraVioActivity.sendRefreshMessage(activity);
                if (throwable instanceof ConnectException) {
                    PriraVioActivity.showErrorDialog(activity);
                } else {
                    // throwable.getMessage() may be null and is used as the dialog text unchanged.
                    // SetupRetryListener has no case for option 2, so its button only dismisses
                    // and leaves the activity open.
                    DialogUtils.showDialog(activity, "Error", throwable.getMessage(), activity.getResources().getString(R.string.import_ok), new SetupRetryListener(this, 2));
                }
                return;
            }
            case 5: {
                PriraVioActivity.sendRefreshMessage(activity);
                if (throwable instanceof ConnectException) {
                    PriraVioActivity.showErrorDialog(activity);
                } else {
                    // SetupErrorListener option 2 likewise only dismisses.
                    DialogUtils.showDialog(activity, "Error", throwable.getMessage(), activity.getResources().getString(R.string.import_ok), new SetupErrorListener(this, 2));
                }
                return;
            }
            default: {
                PriraVioActivity.sendRefreshMessage(activity);
                if (throwable instanceof ConnectException) {
                    PriraVioActivity.showErrorDialog(activity);
                } else {
                    // SetupFailureListener option 3 falls to its default and only dismisses.
                    DialogUtils.showDialog(activity, "Error", throwable.getMessage(), activity.getResources().getString(R.string.import_ok), new SetupFailureListener(this, 3));
                }
                return;
            }
        }


    }
}
