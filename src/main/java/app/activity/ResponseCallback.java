/*
 * Handles responses for eight screens in one class. The kind picks the branch and casts the shared
 * target to that screen's activity, so a kind paired with the wrong activity throws
 * ClassCastException. Kind 0 stores the CSV format and starts parsing the chosen file. Kinds 1 to
 * 3 close add or edit screens on status 200, after refreshing the session token, and return
 * RESULT_OK with an edit flag. Kinds 4 to 7 copy a fetched list into DataCache and the screen's
 * adapter, or show an empty view. Status 401 or 407 shows a session-expired dialog, and other
 * codes show an unknown-error dialog.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;

import app.network.ApiCall;
import app.network.ApiCallback;
import app.network.ApiResult;
import app.http.HttpResponse2;
import app.allreceipts.login.DialogButtonListener;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.priravio.callbacks.AddTaxDialogClickListener;
import app.priravio.callbacks.CategoriesDialogClickListener;
import app.priravio.callbacks.CategoryDialogListener;
import app.priravio.callbacks.CategoryDuplicateDialogListener;
import app.priravio.callbacks.DepartmentDialogListener;
import app.priravio.callbacks.DepartmentDuplicateDialogListener;
import app.priravio.callbacks.DepartmentsDialogClickListener;
import app.priravio.callbacks.SaleItemComparator;
import app.priravio.callbacks.SaleItemListDialogListener;
import app.priravio.callbacks.SortField;
import app.priravio.callbacks.TaxDialogClickListener;
import app.priravio.callbacks.TaxDialogClickListener2;
import dialogs.DialogUtils;
import net.gartelix.mobilemerchantandroid.BulkUploadActivity;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddCategoryActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddDepartmentActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddTaxActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.CategoriesListActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.DepartmentsListActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.SaleItemListActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.TaxListActivity;
import net.gartelix.sku.bulkupload.datamodel.CSVFileFormatResponse;
import net.gartelix.sku.bulkupload.datamodel.CategoryResponse;
import net.gartelix.sku.bulkupload.datamodel.DepartmentResponse;
import net.gartelix.sku.bulkupload.datamodel.SaleItemResponse;
import net.gartelix.sku.bulkupload.datamodel.TaxResponse;
import cache.DataCache;

public final class ResponseCallback implements ApiCallback {
    /**
     * Held as the common base type and cast to the concrete screen in each branch, so one field
     * serves all eight kinds.
     */
    public final ReaderBaseActivity target;
    /**
     * Any value outside 0 to 6 takes the default tax-list branch, so an unexpected kind still
     * casts target to TaxListActivity.
     */
    public final int kind;

    // 0=CsvFormat, 1=AddCategory, 2=AddDepartment, 3=AddTax, 4=CategoriesList, 5=DepartmentsList, 6=SaleItemList, 7=TaxList
    public ResponseCallback(ReaderBaseActivity target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Receives a completed HTTP exchange: result.response carries status, headers and message, and
     * result.body holds the parsed payload, whose type depends on the kind.
     */
    @Override
    public final void onResponse(ApiCall call, ApiResult result) {
        switch (kind) {
            case 0: {
                // Kind 0 uses the body without checking the status or null, unlike every other
                // branch.
                BulkUploadActivity activity = (BulkUploadActivity) target;
                activity.csvFileDesc = (CSVFileFormatResponse) result.body;
                // Chained assignment, so the activity field, the shared DataCache and the local
                // passed to parsing all refer to one object.
                CSVFileFormatResponse format = DataCache.getInstance().csvFormat = activity.csvFileDesc;
                // Parsing uses the file path the activity already holds; a null body reaches
                // startCsvParsing as a null format.
                activity.startCsvParsing(activity.filePath, format);
                break;
            }
            case 1: {
                AddCategoryActivity activity = (AddCategoryActivity) target;
                // Message 102 goes to the activity handler before the status is examined, so it is
                // sent on success and on every error code alike.
                activity.handler.sendEmptyMessage(102);
                HttpResponse2 h = result.response;
                // 200 means saved, 401 and 407 mean the session expired, and any other code falls
                // to the unknown-error dialog.
                switch (h.statusCode) {
                    case 200: {
                        // The new session token is read from the X-SessionToken response header,
                        // and only on success.
                        AppController.refreshCredentials(h.headers.get("X-SessionToken"));
                        // Both session flags are set true on every successful save, whatever was
                        // saved.
                        SessionState.getInstance().taxEnabled = true;
                        SessionState.getInstance().signatureRequired = true;
                        // editMode changes only the toast wording; the result sent back is the
                        // same for add and edit.
                        if (activity.editMode) {
                            Toast.makeText(activity.activity, "Category Updated Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity.activity, "Category Added Successfully", Toast.LENGTH_SHORT).show();
                        }
                        Intent intent = new Intent();
                        // The calling screen gets this boolean extra with RESULT_OK; the key
                        // differs per kind (CAT, DEPT or TAX).
                        intent.putExtra("KEY_INTENT_EXTRA_CAT_EDIT", true);
                        activity.setResult(Activity.RESULT_OK, intent);
                        // setResult must come before finish, or the caller would not receive the
                        // result.
                        activity.finish();
                        break;
                    }
                    case 401:
                    case 407: {
                        // Listener mode 0 pairs with the session-expired case, mode 1 with unknown
                        // errors, and mode 2 with thrown failures in onFailure; the tax,
                        // department and list listeners follow the same numbering.
                        DialogUtils.showMessage(activity, "Error", "Session Expired, Please login again to continue", activity.getResources().getString(R.string.ok), new CategoryDialogListener(this, 0));
                        break;
                    }
                    default: {
                        String msg = h.message;
                        // A null message is replaced with empty, so the dialog text does not end
                        // in the word null.
                        if (msg == null) msg = "";
                        DialogUtils.showMessage(activity, "Error", "Unknown Error : " + msg, activity.getResources().getString(R.string.ok), new CategoryDialogListener(this, 1));
                        break;
                    }
                }
                break;
            }
            case 2: {
                AddDepartmentActivity activity = (AddDepartmentActivity) target;
                // Sent first, as in the category branch, whatever status follows.
                activity.handler.sendEmptyMessage(102);
                HttpResponse2 h = result.response;
                int code = h.statusCode;
                if (code == 200) {
                    // Same steps as kind 1 but in a different order: the flags are set before the
                    // token refresh, with the toast and result following either way.
                    SessionState.getInstance().taxEnabled = true;
                    SessionState.getInstance().signatureRequired = true;
                    AppController.refreshCredentials(h.headers.get("X-SessionToken"));
                    if (activity.editMode) {
                        Toast.makeText(activity.activity, "Department Updated Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity.activity, "Department Added Successfully", Toast.LENGTH_SHORT).show();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("KEY_INTENT_EXTRA_DEPT_EDIT", true);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else if (code == 401 || code == 407) {
                    DialogUtils.showMessage(activity, "Error", "Session Expired, Please login again to continue", activity.getResources().getString(R.string.ok), new DepartmentDialogListener(this, 0));
                } else {
                    String msg = h.message;
                    if (msg == null) msg = "";
                    DialogUtils.showMessage(activity, "Error", "Unknown Error : " + msg, activity.getResources().getString(R.string.ok), new DepartmentDialogListener(this, 1));
                }
                break;
            }
            case 3: {
                // Mirrors the category branch; the edit flag on this screen is named isEditMode.
                AddTaxActivity activity = (AddTaxActivity) target;
                activity.handler.sendEmptyMessage(102);
                HttpResponse2 h = result.response;
                switch (h.statusCode) {
                    case 200: {
                        AppController.refreshCredentials(h.headers.get("X-SessionToken"));
                        SessionState.getInstance().taxEnabled = true;
                        SessionState.getInstance().signatureRequired = true;
                        if (activity.isEditMode) {
                            Toast.makeText(activity.activity, "Tax Updated Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity.activity, "Tax Added Successfully", Toast.LENGTH_SHORT).show();
                        }
                        Intent intent = new Intent();
                        intent.putExtra("KEY_INTENT_EXTRA_TAX_EDIT", true);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                        break;
                    }
                    case 401:
                    case 407: {
                        // TaxDialogClickListener2 serves the add-tax screen, while
                        // TaxDialogClickListener serves the tax list in the default branch.
                        DialogUtils.showMessage(activity, "Error", "Session Expired, Please login again to continue", activity.getResources().getString(R.string.ok), new TaxDialogClickListener2(this, 0));
                        break;
                    }
                    default: {
                        String msg = h.message;
                        if (msg == null) msg = "";
                        DialogUtils.showMessage(activity, "Error", "Unknown Error : " + msg, activity.getResources().getString(R.string.ok), new TaxDialogClickListener2(this, 1));
                        break;
                    }
                }
                break;
            }
            case 4: {
                CategoriesListActivity activity = (CategoriesListActivity) target;
                // The pull-to-refresh spinner is stopped first, so it ends on success, empty data
                // and every error code.
                activity.swipeRefreshLayout.setRefreshing(false);
                int code = result.response.statusCode;
                if (code == 200) {
                    CategoryResponse cr = (CategoryResponse) result.body;
                    // A null body, a null list or an empty list all show the empty view and leave
                    // the list and adapter with whatever an earlier load put in them.
                    if (cr != null && cr.getCategoryItemsList() != null && cr.getCategoryItemsList().size() > 0) {
                        activity.emptyView.setVisibility(View.GONE);
                        // DataCache keeps the list the getter returns, while the screen's own list
                        // is cleared and refilled from it, so later changes to one list object do
                        // not alter the other.
                        DataCache.getInstance().categories = cr.getCategoryItemsList();
                        ArrayList cats = activity.categories;
                        // Clearing before addAll replaces the old rows instead of appending a
                        // second copy on every refresh.
                        cats.clear();
                        cats.addAll(cr.getCategoryItemsList());
                        // The adapter is pointed at the activity's own list and told to redraw, so
                        // adapter and activity share one list object.
                        activity.categoryAdapter.items = cats;
                        activity.categoryAdapter.notifyDataSetChanged();
                    } else {
                        activity.emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (code == 401 || code == 407) {
                    DialogUtils.showMessage(activity, "Error", "Session Expired, Please login again to continue", activity.getResources().getString(R.string.ok), new CategoriesDialogClickListener(this, 0));
                } else {
                    HttpResponse2 h = result.response;
                    String msg = h.message;
                    if (msg == null) msg = "";
                    DialogUtils.showMessage(activity, "Error", "Unknown Error : " + msg, activity.getResources().getString(R.string.ok), new CategoriesDialogClickListener(this, 1));
                }
                break;
            }
            case 5: {
                DepartmentsListActivity activity = (DepartmentsListActivity) target;
                // Same flow as the categories branch, using the department list, adapter and
                // DataCache field.
                activity.swipeRefreshLayout.setRefreshing(false);
                int code = result.response.statusCode;
                if (code == 200) {
                    // An empty or missing department list makes the empty view visible instead of
                    // clearing rows.
                    DepartmentResponse dr = (DepartmentResponse) result.body;
                    if (dr != null && dr.getDepartmentItemsList() != null && dr.getDepartmentItemsList().size() > 0) {
                        activity.emptyView.setVisibility(View.GONE);
                        DataCache.getInstance().departments = dr.getDepartmentItemsList();
                        ArrayList depts = activity.departments;
                        depts.clear();
                        depts.addAll(dr.getDepartmentItemsList());
                        activity.departmentAdapter.items = depts;
                        activity.departmentAdapter.notifyDataSetChanged();
                    } else {
                        activity.emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (code == 401 || code == 407) {
                    DialogUtils.showMessage(activity, "Error", "Session Expired, Please login again to continue", activity.getResources().getString(R.string.ok), new DepartmentsDialogClickListener(this, 0));
                } else {
                    HttpResponse2 h = result.response;
                    String msg = h.message;
                    if (msg == null) msg = "";
                    DialogUtils.showMessage(activity, "Error", "Unknown Error : " + msg, activity.getResources().getString(R.string.ok), new DepartmentsDialogClickListener(this, 1));
                }
                break;
            }
            case 6: {
                SaleItemListActivity activity = (SaleItemListActivity) target;
                // Stopped before the status check, as in the other list screens.
                activity.swipeRefreshLayout.setRefreshing(false);
                int code = result.response.statusCode;
                if (code == 200) {
                    SaleItemResponse sr = (SaleItemResponse) result.body;
                    if (sr != null && sr.getSaleItemsList() != null && sr.getSaleItemsList().size() > 0) {
                        activity.emptyStateLayout.setVisibility(View.GONE);
                        // The unsorted response list is cached here; any sorting below applies
                        // only to the screen's copy.
                        DataCache.getInstance().saleItems = sr.getSaleItemsList();
                        ArrayList items = activity.allSaleItems;
                        items.clear();
                        items.addAll(sr.getSaleItemsList());
                        // With a sort field set, the copy is sorted in place before the adapter
                        // sees it: NAME uses comparator mode 0, CATEGORY mode 1 and PRICE mode 2.
                        // For example, PRICE sorts with mode 2 and then notifies the adapter. A
                        // non-null value matching none of the three neither assigns nor notifies
                        // the adapter.
                        if (activity.itemFilter != null) {
                            if (activity.itemFilter == SortField.NAME) {
                                Collections.sort(items, new SaleItemComparator(0));
                                activity.saleItemAdapter.items = items;
                                activity.saleItemAdapter.notifyDataSetChanged();
                            } else if (activity.itemFilter == SortField.CATEGORY) {
                                Collections.sort(items, new SaleItemComparator(1));
                                activity.saleItemAdapter.items = items;
                                activity.saleItemAdapter.notifyDataSetChanged();
                            } else if (activity.itemFilter == SortField.PRICE) {
                                Collections.sort(items, new SaleItemComparator(2));
                                activity.saleItemAdapter.items = items;
                                activity.saleItemAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // With no sort chosen, the items keep the order the server sent.
                            activity.saleItemAdapter.items = items;
                            activity.saleItemAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // emptyStateLayout plays the role emptyView does on the category and
                        // department screens.
                        activity.emptyStateLayout.setVisibility(View.VISIBLE);
                    }
                } else if (code == 401 || code == 407) {
                    DialogUtils.showMessage(activity, "Error", "Session Expired, Please login again to continue", activity.getResources().getString(R.string.ok), new SaleItemListDialogListener(this, 0));
                } else {
                    HttpResponse2 h = result.response;
                    String msg = h.message;
                    if (msg == null) msg = "";
                    DialogUtils.showMessage(activity, "Error", "Unknown Error : " + msg, activity.getResources().getString(R.string.ok), new SaleItemListDialogListener(this, 1));
                }
                break;
            }
            default: {
                TaxListActivity activity = (TaxListActivity) target;
                activity.swipeRefreshLayout.setRefreshing(false);
                HttpResponse2 h = result.response;
                int code = h.statusCode;
                if (code == 200) {
                    // Among the list kinds, only this one refreshes the session token, and it does
                    // so on every 200, even when the tax list is empty.
                    AppController.refreshCredentials(h.headers.get("X-SessionToken"));
                    TaxResponse tr = (TaxResponse) result.body;
                    if (tr != null && tr.getTaxItemsList() != null && tr.getTaxItemsList().size() > 0) {
                        activity.emptyStateLayout.setVisibility(View.GONE);
                        DataCache.getInstance().taxes = tr.getTaxItemsList();
                        ArrayList taxItems = activity.taxItems;
                        taxItems.clear();
                        taxItems.addAll(tr.getTaxItemsList());
                        // The tax adapter's field is named adapter, but it is assigned and
                        // notified just like the other list screens.
                        activity.adapter.items = taxItems;
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        activity.emptyStateLayout.setVisibility(View.VISIBLE);
                    }
                } else if (code == 401 || code == 407) {
                    DialogUtils.showMessage(activity, "Error", "Session Expired, Please login again to continue", activity.getResources().getString(R.string.ok), new TaxDialogClickListener(this, 0));
                } else {
                    String msg = h.message;
                    if (msg == null) msg = "";
                    DialogUtils.showMessage(activity, "Error", "Unknown Error : " + msg, activity.getResources().getString(R.string.ok), new TaxDialogClickListener(this, 1));
                }
                break;
            }
        }
    }

    /**
     * Network-level failures: each kind first undoes its busy state (deactivateUpload, message 102
     * or stopping the refresh spinner), then shows the localized check-internet text for
     * ConnectException or the throwable's own message otherwise.
     */
    @Override
    public final void onFailure(ApiCall call, Throwable t) {
        switch (kind) {
            case 0: {
                BulkUploadActivity activity = (BulkUploadActivity) target;
                // Kind 0 shows a dialog only for ConnectException; any other throwable just
                // deactivates the upload, with no message.
                activity.deactivateUpload();
                if (t instanceof ConnectException) {
                    DialogUtils.showMessage(activity, "Error", activity.getResources().getString(R.string.check_internet_message), activity.getResources().getString(R.string.ok), new BulkUploadDialogClickListener(activity, 1));
                }
                break;
            }
            case 1: {
                AddCategoryActivity activity = (AddCategoryActivity) target;
                activity.handler.sendEmptyMessage(102);
                if (t instanceof ConnectException) {
                    // Connection errors use a listener built from the activity itself, while other
                    // errors use mode 2 of the same listener as the response path.
                    DialogUtils.showMessage(activity, "Error", activity.getResources().getString(R.string.check_internet_message), activity.getResources().getString(R.string.ok), new CategoryDuplicateDialogListener(activity, 0));
                } else {
                    DialogUtils.showMessage(activity, "Error", t.getMessage(), activity.getResources().getString(R.string.ok), new CategoryDialogListener(this, 2));
                }
                break;
            }
            case 2: {
                AddDepartmentActivity activity = (AddDepartmentActivity) target;
                activity.handler.sendEmptyMessage(102);
                if (t instanceof ConnectException) {
                    // Same split as the category branch, with the department listeners.
                    DialogUtils.showMessage(activity, "Error", activity.getResources().getString(R.string.check_internet_message), activity.getResources().getString(R.string.ok), new DepartmentDuplicateDialogListener(activity, 0));
                } else {
                    DialogUtils.showMessage(activity, "Error", t.getMessage(), activity.getResources().getString(R.string.ok), new DepartmentDialogListener(this, 2));
                }
                break;
            }
            case 3: {
                AddTaxActivity activity = (AddTaxActivity) target;
                activity.handler.sendEmptyMessage(102);
                if (t instanceof ConnectException) {
                    // Same split again, with the add-tax listeners.
                    DialogUtils.showMessage(activity, "Error", activity.getResources().getString(R.string.check_internet_message), activity.getResources().getString(R.string.ok), new AddTaxDialogClickListener(activity, 0));
                } else {
                    DialogUtils.showMessage(activity, "Error", t.getMessage(), activity.getResources().getString(R.string.ok), new TaxDialogClickListener2(this, 2));
                }
                break;
            }
            case 4: {
                CategoriesListActivity activity = (CategoriesListActivity) target;
                activity.swipeRefreshLayout.setRefreshing(false);
                if (t instanceof ConnectException) {
                    // The code passed with the activity differs per list screen: 10 for
                    // categories, 11 for departments, 12 for sale items and 13 for taxes.
                    DialogUtils.showMessage(activity, "Error", activity.getResources().getString(R.string.check_internet_message), activity.getResources().getString(R.string.ok), new DialogButtonListener(10, activity));
                } else {
                    DialogUtils.showMessage(activity, "Error", t.getMessage(), activity.getResources().getString(R.string.ok), new CategoriesDialogClickListener(this, 2));
                }
                break;
            }
            case 5: {
                DepartmentsListActivity activity = (DepartmentsListActivity) target;
                activity.swipeRefreshLayout.setRefreshing(false);
                if (t instanceof ConnectException) {
                    DialogUtils.showMessage(activity, "Error", activity.getResources().getString(R.string.check_internet_message), activity.getResources().getString(R.string.ok), new DialogButtonListener(11, activity));
                } else {
                    DialogUtils.showMessage(activity, "Error", t.getMessage(), activity.getResources().getString(R.string.ok), new DepartmentsDialogClickListener(this, 2));
                }
                break;
            }
            case 6: {
                SaleItemListActivity activity = (SaleItemListActivity) target;
                // Only the sale-item screen checks isFinishing, so a failure that arrives while it
                // closes touches no views and shows no dialog.
                if (!activity.isFinishing()) {
                    activity.swipeRefreshLayout.setRefreshing(false);
                    if (t instanceof ConnectException) {
                        DialogUtils.showMessage(activity, "Error", activity.getResources().getString(R.string.check_internet_message), activity.getResources().getString(R.string.ok), new DialogButtonListener(12, activity));
                    } else {
                        DialogUtils.showMessage(activity, "Error", t.getMessage(), activity.getResources().getString(R.string.ok), new SaleItemListDialogListener(this, 2));
                    }
                }
                break;
            }
            default: {
                // Reached for kind 7 and any other unexpected kind, matching the default branch of
                // onResponse.
                TaxListActivity activity = (TaxListActivity) target;
                activity.swipeRefreshLayout.setRefreshing(false);
                if (t instanceof ConnectException) {
                    DialogUtils.showMessage(activity, "Error", activity.getResources().getString(R.string.check_internet_message), activity.getResources().getString(R.string.ok), new DialogButtonListener(13, activity));
                } else {
                    DialogUtils.showMessage(activity, "Error", t.getMessage(), activity.getResources().getString(R.string.ok), new TaxDialogClickListener(this, 2));
                }
                break;
            }
        }
    }
}
