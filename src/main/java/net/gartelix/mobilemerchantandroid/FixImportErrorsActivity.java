/*
 * Drives a screen where the user fixes bulk-import items that came back with errors, one item at a
 * time. onCreate wires the views, applies length and decimal limits from the cached CSV format,
 * fills the category and tax pick lists from cache or requests, and keeps only the items whose
 * status is neither Discarded nor Successful. The current item is always index 0 of
 * importResponse's sale item list: loadSaleItem shows it and its errors, removeErrorsForFields and
 * updateSaveState decide when Save is enabled, and advanceSaleItem drops the head and loads the
 * next one or finishes the import. Saving uploads a single rebuilt item together with its image,
 * encoded as PNG or JPEG.
 */
package net.gartelix.mobilemerchantandroid;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

import app.activity.ReaderBaseActivity;
import app.activity.DecimalInputFilter;
import app.activity.FieldWatcher;
import app.activity.ItemClickListener;
import app.adapter.AppDialog;
import app.adapter.DialogBuilder;
import app.adapter.DialogParams;
import app.adapter.MessageHandler;
import actionbar.ActionBarHelper;
import app.cart.SessionState;
import app.callbacks.AppController;
import cache.DataCache;
import env.Environment2;
import requests.RequestFactory;
import app.network.UploadCallback;
import app.ui.ColorUtils;
import app.util.ImageUtils;
import util.MessageUtils;
import app.util.StringUtils;
import util.StringValidator;

import net.gartelix.sku.bulkupload.datamodel.CSVDataItem;
import net.gartelix.sku.bulkupload.datamodel.CSVFileFormatField;
import net.gartelix.sku.bulkupload.datamodel.CSVFileFormatResponse;
import net.gartelix.sku.bulkupload.datamodel.Errors;
import net.gartelix.sku.bulkupload.datamodel.ImportBulkItemResponse;
import net.gartelix.sku.bulkupload.datamodel.ImportDataSaleItem;
import net.gartelix.sku.bulkupload.datamodel.SalePrice;
import net.gartelix.sku.bulkupload.datamodel.Thumbnail;

/**
 * Holds the editing state for the head item in importResponse and handles every button on the
 * screen, plus the buttons of the cancel dialog, through one onClick switch.
 */
public class FixImportErrorsActivity extends ReaderBaseActivity implements View.OnClickListener {

    public static final int NO_SELECTION = 0;

    /**
     * Back the category and tax adapters built in onCreate, so adding to these lists and calling
     * notifyDataSetChanged refreshes the pick dialogs.
     */
    public final ArrayList categoryList = new ArrayList();
    public final ArrayList taxList = new ArrayList();

    /**
     * Current selections sent on save; loadSaleItem resets them from the item, or to empty when
     * the item has none.
     */
    public String taxType = "";
    public String category = "";

    public RelativeLayout loadingOverlay;
    public TextView messageText;
    public TextView changeImageText;
    public EditText nameInput;
    public EditText itemIdInput;
    public EditText upcInput;
    public EditText priceInput;
    public SwitchCompat availableSwitch;
    public Button saveButton;

    public TextView nameLabel;
    public TextView itemIdLabel;
    public TextView upcLabel;
    public TextView priceLabel;
    public TextView categoryLabel;
    public TextView taxLabel;
    public AppDialog cancelDialog;
    public AppDialog categoryDialog;
    public AppDialog taxDialog;
    public TextView categoryText;
    public ImageView categoryButtonIcon;
    public TextView taxText;
    public ImageView taxButtonIcon;
    public View categoryErrorDivider;
    public View taxErrorDivider;
    public Button cancelButton;
    /**
     * Bulk response taken from DataCache in onCreate and filtered there; index 0 of its sale item
     * list is the item on screen, and advanceSaleItem removes it once handled.
     */
    public ImportBulkItemResponse importResponse;
    public ImportBulkItemResponse pendingResponse;
    public ImageView itemImageView;
    /**
     * Image shown and uploaded for the current item: the cached thumbnail, a placeholder, or the
     * picked photo.
     */
    public Bitmap itemBitmap;
    /**
     * Reused for each save and cleared first, so each upload carries exactly one item.
     */
    public ArrayList saleItemsToSave;
    /**
     * Set to this in onCreate; onActivityResult uses it to reach the content resolver.
     */
    public FixImportErrorsActivity currentActivity;
    /**
     * Format used to encode itemBitmap on save; onActivityResult sets it from the picked file's
     * MIME type, and save falls back to PNG while it is still null.
     */
    public Bitmap.CompressFormat imageFormat;
    public ProgressDialog progressDialog;
    public boolean nameValid;
    public boolean itemIdValid;
    public boolean priceValid;
    /**
     * True only while loadSaleItem fills the fields; removeErrorsForFields returns without doing
     * anything while it is set, so filling in an item cannot strip that item's errors.
     */
    public boolean loadingSaleItem;
    public ArrayAdapter categoryAdapter;
    public ArrayAdapter taxAdapter;

    public final MessageHandler messageHandler =
            new MessageHandler(7, this);

    /**
     * Dispatches by view id: category and tax views open their lazily built pick dialogs, Save
     * validates and uploads, the cancel paths go through the confirm dialog, and the image views
     * open the picker.
     */
    @Override
    public final void onClick(View v) {
        Dialog dialog;

        switch (v.getId()) {
            case R.id.category_text_view:
            case R.id.category_icon_left:
                dialog = categoryDialog;
                if (dialog != null) {
                    dialog.show();
                }
                break;
            case R.id.tax_text_view:
            case R.id.tax_icon_left:
                dialog = taxDialog;
                if (dialog != null) {
                    dialog.show();
                }
                break;
            case R.id.save_order_button:
                // The same character whitelist applies to all four text fields; the trailing star
                // lets an empty field pass, so only disallowed characters fail, for example
                // "Cup<1>" fails because of the angle brackets.
                String pattern = "^[a-zA-Z0-9,.\\-()\\s*:;'\"/@#_&!%+\u00a9\u00ae\u2122\u2018]*$";
                // Every field is checked, with no early exit, so all bad fields are marked in one
                // pass rather than only the first one.
                boolean valid = true;

                if (itemIdInput.getEditableText().toString()
                        .matches(pattern) == false) {
                    markFieldError(itemIdLabel, itemIdInput, getResources().getString(R.string.error_message_invalid_characters));
                    valid = false;
                }

                if (upcInput.getEditableText().toString()
                        .matches(pattern) == false) {
                    markFieldError(upcLabel, upcInput, getResources().getString(R.string.error_message_invalid_characters));
                    valid = false;
                }

                if (nameInput.getEditableText().toString()
                        .matches(pattern) == false) {
                    markFieldError(nameLabel, nameInput, getResources().getString(R.string.error_message_invalid_characters));
                    valid = false;
                }

                if (priceInput.getEditableText().toString()
                        .matches(pattern) == false) {
                    markFieldError(priceLabel, priceInput, getResources().getString(R.string.error_message_invalid_characters));
                    valid = false;
                }

                // Only a fully valid form builds and sends the request; otherwise the button is
                // disabled and the overlay is shown.
                if (valid) {

                    // Posts a message with code 101 that carries the saving text, under the bundle
                    // key, to messageHandler before the request starts.
                    String message = getResources().getString(R.string.progress_dialog_saving_changes_message);
                    Message msg = new Message();
                    msg.what = 101;
                    MessageUtils.putString("KEY_BUNDLE_DATA_MSG", message, msg);
                    messageHandler.sendMessage(msg);

                    if (saleItemsToSave == null) {
                        saleItemsToSave = new ArrayList();
                    }
                    saleItemsToSave.clear();

                    // Rebuilds the item from the current form and selection state rather than
                    // editing the original, then copies over action and system id from the
                    // original item so the server can match it.
                    CSVDataItem i = new CSVDataItem();
                    i.setItemId(itemIdInput.getEditableText().toString());
                    i.setItemName(nameInput.getEditableText().toString());
                    i.setUpc(upcInput.getEditableText().toString());
                    SalePrice p = new SalePrice();
                    // An empty price is sent as 0.0; any other text goes through
                    // Double.parseDouble, so "12.5" becomes 12.5.
                    if (!priceInput.getEditableText().toString().isEmpty()) {
                        p.setAmount(Double.parseDouble(priceInput.getEditableText().toString()));
                    } else {
                        p.setAmount(0.0);
                    }

                    i.setRetailsPrice(p);
                    i.setCategory(category);
                    i.setTaxType(taxType);
                    i.setAvailable(availableSwitch.isChecked());
                    if (imageFormat == null) {
                        imageFormat = Bitmap.CompressFormat.PNG;
                    }
                    Thumbnail image = new Thumbnail();
                    // The bitmap is encoded in imageFormat, which is PNG unless a JPEG was picked,
                    // while the file name is copied unchanged from the original item so it keeps
                    // the same image name.
                    String imageString = StringUtils.encodeBitmap(itemBitmap, imageFormat);
                    image.setImageData(imageString);

                    // The original item is the head of the list, the one loadSaleItem displayed.
                    ImportDataSaleItem originalObj = (ImportDataSaleItem) importResponse.getSaleItemsList().get(0);
                    i.setAction(originalObj.getSaleItem().getAction());
                    i.setSystemId(originalObj.getSaleItem().getSystemId());

                    //Pass the original fileName as is
                    if (originalObj.getSaleItem() != null && originalObj.getSaleItem().getImage() != null && originalObj.getSaleItem().getImage().getFileName() != null) {
                        image.setFileName(originalObj.getSaleItem().getImage().getFileName());
                    }

                    i.setImage(image);
                    saleItemsToSave.add(i);

                    // Builds the request with the sandbox flag, the merchant login id and the
                    // device id; the result arrives through UploadCallback with this activity.
                    String baseUrl = StringValidator.getBaseUrl();
                    RequestFactory.create(this, AppController.environment == Environment2.SANDBOX, AppController.merchantAuth.credentials.loginId
                                    , AppController.getInstance().androidId)
                            .uploadSaleItems(saleItemsToSave, new UploadCallback(15, this)
                            , baseUrl, AppController.skuConfig.endpoint);
                } else {
                    // Reached when any whitelist check failed; markFieldError has already marked
                    // those fields above.
                    showSaveDisabled();
                }
                break;

            // Cancel never leaves directly; the user must confirm in the dialog, whose two buttons
            // are also handled in this switch.
            case R.id.cancel_upload_button:
                showCancelDialog();
                break;

            case R.id.camera_imageview:
            case R.id.change_image_textview:
                StringUtils.openImagePicker(this);
                break;

            // Confirming cancel clears the whole DataCache before finishing, so the bulk response,
            // cached items, format and lookup maps are all dropped along with the remaining
            // unfixed items.
            case R.id.confirm_cancel_btn:
                if (cancelDialog != null && cancelDialog.isShowing()) {
                    cancelDialog.dismiss();
                }
                // Clearing here means a later screen will not find these cached results.
                DataCache.getInstance().clear();
                finish();
                break;

            // Just closes the dialog and stays on the current item with its edits intact.
            case R.id.return_to_fix_errors_btn:
                if (cancelDialog != null && cancelDialog.isShowing()) {
                    cancelDialog.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the confirm dialog once and reuses it; its two buttons have this activity as their
     * click listener, so their clicks are handled by onClick under confirm_cancel_btn and
     * return_to_fix_errors_btn.
     */
    public final void showCancelDialog() {
        if (cancelDialog == null) {
            DialogBuilder builder = new DialogBuilder(this);
            View customDialogLayout = getLayoutInflater().inflate(R.layout.custom_alert, null);
            TextView ok_btn_tv = customDialogLayout.findViewById(R.id.confirm_cancel_btn);
            TextView cancel_btn_tv = customDialogLayout.findViewById(R.id.return_to_fix_errors_btn);

            ok_btn_tv.setOnClickListener(this);
            cancel_btn_tv.setOnClickListener(this);

            builder.setView(customDialogLayout);
            cancelDialog = builder.create();
        }
        cancelDialog.show();
    }

    /**
     * Back goes through the same confirmation as the cancel button and the home arrow, rather than
     * closing the screen.
     */
    @Override
    public final void onBackPressed() {
        showCancelDialog();
    }

    /**
     * Sets up the screen only when permissions are granted and the controller is initialized;
     * otherwise it restarts the application and finishes.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        // The labeled block lets the success path break out past restartApplication and finish;
        // only the failure path reaches them.
        restart:
        {
            if (permissionsGranted && AppController.getInstance().initialized) {
                setContentView(R.layout.fix_import_errors);
                initToolbar();
                ActionBarHelper actionBar = getActionBarHelper();
                actionBar.setHomeAsUpIndicator(R.drawable.back);
                actionBar.setDisplayHomeAsUpEnabled(true);

                loadingOverlay = findViewById(R.id.overlay_layout);
                messageText = findViewById(R.id.restore_message_textview);
                nameLabel = findViewById(R.id.name_textview);
                nameLabel.setTypeface(SessionState.getInstance().regularFont);
                nameInput = findViewById(R.id.name_edittext);
                nameInput.setTypeface(SessionState.getInstance().regularFont);
                itemIdLabel = findViewById(R.id.item_id_textview);
                itemIdLabel.setTypeface(SessionState.getInstance().regularFont);
                itemIdInput = findViewById(R.id.item_id_edittext);
                itemIdInput.setTypeface(SessionState.getInstance().regularFont);
                upcLabel = findViewById(R.id.upc_textview);
                upcLabel.setTypeface(SessionState.getInstance().regularFont);
                upcInput = findViewById(R.id.upc_edittext);
                upcInput.setTypeface(SessionState.getInstance().regularFont);
                priceLabel = findViewById(R.id.price_textview);
                priceLabel.setTypeface(SessionState.getInstance().regularFont);
                priceInput = findViewById(R.id.price_edittext);
                priceInput.setTypeface(SessionState.getInstance().regularFont);
                categoryLabel = findViewById(R.id.category_textview);
                categoryLabel.setTypeface(SessionState.getInstance().regularFont);
                categoryText = findViewById(R.id.category_text_view);
                categoryText.setTypeface(SessionState.getInstance().regularFont);
                categoryButtonIcon = findViewById(R.id.category_icon_left);
                categoryErrorDivider = findViewById(R.id.icon_category_divider);

                categoryText.setOnClickListener(this);
                categoryButtonIcon.setOnClickListener(this);

                taxLabel = findViewById(R.id.tax_textview);
                taxLabel.setTypeface(SessionState.getInstance().regularFont);
                taxText = findViewById(R.id.tax_text_view);
                taxText.setTypeface(SessionState.getInstance().regularFont);
                taxButtonIcon = findViewById(R.id.tax_icon_left);
                taxErrorDivider = findViewById(R.id.icon_tax_divider);
                taxText.setOnClickListener(this);
                taxButtonIcon.setOnClickListener(this);

                saveButton = findViewById(R.id.save_order_button);
                cancelButton = findViewById(R.id.cancel_upload_button);
                availableSwitch = findViewById(R.id.available_switch);
                itemImageView = findViewById(R.id.camera_imageview);
                changeImageText = findViewById(R.id.change_image_textview);
                changeImageText.setTypeface(SessionState.getInstance().regularFont);
                changeImageText.setOnClickListener(this);
                itemImageView.setOnClickListener(this);
                saveButton.setOnClickListener(this);
                cancelButton.setOnClickListener(this);
                // The adapters wrap categoryList and taxList directly, so filling those lists
                // later and calling notifyDataSetChanged updates the dialogs.
                categoryAdapter = new ArrayAdapter(this, android.R.layout.select_dialog_item, categoryList);
                taxAdapter = new ArrayAdapter(this, android.R.layout.select_dialog_item, taxList);

                // Listener id 0 marks category picks and id 1, below, marks tax picks; both
                // dialogs share the same DialogBuilder setup.
                if (categoryDialog == null) {
                    DialogBuilder builder = new DialogBuilder(this);
                    builder.setTitle(getResources().getString(R.string.select_category_text)
                    );
                    ItemClickListener listener = new ItemClickListener(this, 0);
                    DialogParams params = (DialogParams) builder.params;
                    params.adapter = categoryAdapter;
                    params.itemClickListener = listener;
                    categoryDialog = builder.create();
                }

                if (taxDialog == null) {
                    DialogBuilder builder = new DialogBuilder(this);
                    builder.setTitle(getResources().getString(R.string.select_tax_type_text)
                    );
                    ItemClickListener listener = new ItemClickListener(this, 1);
                    DialogParams params = (DialogParams) builder.params;
                    params.adapter = taxAdapter;
                    params.itemClickListener = listener;
                    taxDialog = builder.create();
                }

                // Applies field limits from the CSV format: a max length with a comma is treated
                // as precision and scale for the price, and a plain number becomes a length limit
                // on Name, UPC or SKU.
                CSVFileFormatResponse fileFormat = DataCache.getInstance().csvFormat;
                if (fileFormat != null) {
                    List<CSVFileFormatField> fieldsList = fileFormat.getCsvFileFormatFields();
                    if (fieldsList != null && fieldsList.size() > 0) {
                        ListIterator i = fieldsList.listIterator();
                        while (i.hasNext()) {
                            CSVFileFormatField field = (CSVFileFormatField) i.next();
                            String name = field.getField();
                            String maxLengthString = field.getMaxLength();
                            // Fields without a max length keep their default input filters.
                            if (maxLengthString != null) {
                                if (maxLengthString.contains(",")) {
                                    String[] fields = maxLengthString.split(",");
                                    int length = fields.length;
                                    // Defaults used when splitting gives no parts, for example a
                                    // max length of a single comma.
                                    int precision = 13;
                                    int scale = 3;
                                    // Case 2 falls through case 1 into default, so every path
                                    // installs the filter; "10,2" gives precision 10 and scale 2,
                                    // and "10," splits to one part, giving precision 10 and the
                                    // default scale 3.
                                    switch (length) {
                                        case 2:
                                            precision = Integer.parseInt(fields[0]);
                                            scale = Integer.parseInt(fields[1]);
                                        case 1:
                                            precision = Integer.parseInt(fields[0]);
                                        default:
                                            DecimalInputFilter filter = new DecimalInputFilter();
                                            // With precision 10 and scale 2 the pattern allows up
                                            // to 9 integer digits and up to 1 digit after the
                                            // point; it also allows an empty value or a lone
                                            // point.
                                            filter.pattern = Pattern.compile("[0-9]{0," + (precision - 1) + "}+((\\.[0-9]{0," + (scale - 1) + "})?)||(\\.)?");
                                            priceInput.setFilters(new InputFilter[]{filter});
                                    }
                                } else {
                                    // Only positive plain numbers are applied; the parse runs
                                    // before the name is compared, so every plain max length in
                                    // the format must be an integer.
                                    if (name != null && Integer.parseInt(field.getMaxLength()) > 0) {
                                        if (name.equals("Name")) {
                                            nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(field
                                                    .getMaxLength()))});
                                        } else if (name.equals("UPC")) {
                                            upcInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(field
                                                    .getMaxLength()))});
                                        } else if (name.equals("SKU")) {
                                            itemIdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(field
                                                    .getMaxLength()))});
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Watcher ids 0 to 3 identify name, item id, UPC and price, and are added after
                // any setFilters calls.
                nameInput.addTextChangedListener(new FieldWatcher(this, 0));
                itemIdInput.addTextChangedListener(new FieldWatcher(this, 1));
                upcInput.addTextChangedListener(new FieldWatcher(this, 2));
                priceInput.addTextChangedListener(new FieldWatcher(this, 3));
                // An empty or missing category map triggers a fetch; otherwise the map's values
                // are copied into the list in the map's iteration order.
                if (DataCache.getInstance().categoryMap == null || DataCache.getInstance().categoryMap.size() == 0) {
                    RequestFactory.create(this, AppController.environment == Environment2.SANDBOX, AppController.merchantAuth.credentials.loginId, AppController.getInstance().androidId)
                            .fetchCategories(StringValidator.getBaseUrl(), AppController.skuConfig.endpoint);

                } else {
                    ArrayList cValues = new ArrayList(DataCache.getInstance().categoryMap.values());
                    Iterator i = cValues.iterator();
                    while (i.hasNext()) {
                        String s = (String) i.next();
                        categoryList.add(s);
                    }
                    categoryAdapter.notifyDataSetChanged();
                }

                // Tax types follow the same rule: fetch when the cache is empty, otherwise copy
                // the cached values.
                if (DataCache.getInstance().taxMap == null || DataCache.getInstance().taxMap.size() == 0) {
                    RequestFactory.create(this, AppController.environment == Environment2.SANDBOX, AppController.merchantAuth.credentials.loginId, AppController.getInstance().androidId)
                            .fetchTaxTypes(StringValidator.getBaseUrl(), AppController.skuConfig.endpoint);

                } else {
                    ArrayList tValues = new ArrayList(DataCache.getInstance().taxMap.values());
                    if (tValues.size() > 0) {
                        ListIterator i = tValues.listIterator();
                        while (i.hasNext()) {
                            String s = (String) i.next();
                            taxList.add(s);
                        }
                    }
                    taxAdapter.notifyDataSetChanged();
                }

                // Before filtering, the session token from the bulk response is passed to
                // refreshCredentials.
                importResponse = DataCache.getInstance().bulkResponse;
                if (importResponse != null && importResponse.getSaleItemsList().size() > 0) {

                    AppController.getInstance().refreshCredentials(importResponse.getSessionToken());

                    ArrayList items = importResponse.getSaleItemsList();
                    if (items != null && items.size() > 0) {
                        Iterator i = items.iterator();
                        while (i.hasNext()) {
                            ImportDataSaleItem item = (ImportDataSaleItem) i.next();
                            // Removing Discarded and Successful items leaves only items needing
                            // fixes, so index 0 is always an item to correct; if none remain,
                            // loadSaleItem shows nothing.
                            if (item.getStatus().equals("Discarded") || item.getStatus().equals("Successful")) {
                                i.remove();
                            }
                        }
                    }
                }
                // The first remaining item is loaded only after the watchers and pick lists exist.
                loadSaleItem();
                getWindow().setSoftInputMode(2);
                // Skips restartApplication and finish on the success path.
                break restart;
            }
            restartApplication();
            finish();
        }
    }

    /**
     * Shows the head item: it resets labels and validity, fills the inputs and selections, finds
     * the item's image, then applies each error to its field and disables Save until
     * updateSaveState allows it.
     */
    public final void loadSaleItem() {

        if (importResponse != null) {
            if (importResponse.getSaleItemsList().size() > 0) {

                // Raised before the setText calls below and lowered at the end, so
                // removeErrorsForFields ignores any calls made while the fields are being filled.
                loadingSaleItem = true;

                Resources resource = getResources();

                nameLabel.setText(resource.getString(R.string.fix_errors_sku_name_label));
                itemIdLabel.setText(resource.getString(R.string.fix_errors_sku_item_id_label));
                upcLabel.setText(resource.getString(R.string.fix_errors_sku_upc_label));
                priceLabel.setText(resource.getString(R.string.fix_errors_sku_price_label));
                categoryLabel.setText(resource.getString(R.string.fix_errors_sku_category_label));
                taxLabel.setText(resource.getString(R.string.fix_errors_sku_tax_label));

                /* reset errors */
                nameValid = true;
                // Validity restarts as true for each item; below, only Name and SKU errors set a
                // flag back to false.
                itemIdValid = true;
                priceValid = true;
                // Save starts disabled with the overlay shown, whether or not the item has errors.
                showSaveDisabled();

                ImportDataSaleItem i = (ImportDataSaleItem) importResponse.getSaleItemsList().get(0);
                CSVDataItem item = i.getSaleItem();
                nameInput.setText(item.getItemName() != null ? item.getItemName() : "");
                itemIdInput.setText(item.getItemId() != null ? item.getItemId() : "");
                upcInput.setText(item.getUpc() != null ? item.getUpc() : "");
                // The price is shown with Double's string form, so an amount of 5 shows as "5.0".
                if (item.getRetailsPrice() != null) {
                    priceInput.setText(new Double(item.getRetailsPrice().getAmount()).toString());
                } else {
                    priceInput.setText("");
                }

                availableSwitch.setChecked(item.isAvailable());

                // A missing category shows the label text as a prompt and clears the selection;
                // tax below works the same way.
                if (item.getCategory() != null) {
                    categoryText.setText(item.getCategory());
                    category = item.getCategory();
                } else {
                    categoryText.setText(getResources().getString(R.string.fix_errors_sku_category_label));
                    category = "";
                }

                if (item.getTaxType() != null) {
                    taxText.setText(item.getTaxType());
                    taxType = item.getTaxType();
                } else {
                    taxText.setText(getResources().getString(R.string.fix_errors_sku_tax_label));
                    taxType = "";
                }

                // Reset for each item so an earlier item's image is not carried over.
                itemBitmap = null;
                if (item.getImage() != null) {
                    String filename = item.getImage().getFileName();
                    if (filename != null && filename.equals("") == false) {
                        Bitmap b = null;
                        // Looks up the thumbnail by file name among the cached CSV items; the loop
                        // does not stop at a match, so the last cached item with that name wins.
                        ArrayList<CSVDataItem> cachedItems = DataCache.getInstance().items;
                        if (cachedItems != null && cachedItems.size() > 0) {
                            ListIterator i1 = cachedItems.listIterator();
                            while (i1.hasNext()) {
                                CSVDataItem cachedItem = (CSVDataItem) i1.next();
                                Thumbnail image = cachedItem.getImage();
                                if (image != null && image.getFileName().equals(filename)) {
                                    String imageData = image.getImageData();
                                    // The stored image data is Base64 text, decoded to bytes and
                                    // then to a Bitmap.
                                    byte[] decodedString = Base64.decode(imageData, Base64.DEFAULT);
                                    b = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                }
                            }
                        }
                        itemBitmap = b;
                    }
                }
                // itemBitmap is reset per item, so when nothing is found in the cache the
                // placeholder is used.
                if (itemBitmap == null) {
                    itemBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_launcher_no_device);
                }
                itemImageView.setImageBitmap(itemBitmap);

                // Errors are applied in list order; a duplicate error sets messageText and skips
                // the rest of the loop, but any later error resets messageText to the generic fix
                // message.
                List<Errors> errors = i.getErrorsList();
                if (errors != null && errors.size() > 0) {
                    ListIterator i2 = errors.listIterator();
                    while (i2.hasNext()) {
                        Errors error = (Errors) i2.next();
                        String errorMessage;

                        // Only ERR005 together with DUPLICATE is treated as a duplicate; it marks
                        // no field.
                        if (error.getErrorCode().equals("ERR005")
                                && error.getResponseCode().equals("DUPLICATE")) {

                            /* Show the duplicate error message in place of the default message */
                            errorMessage = error.getMessage();
                            messageText.setText(errorMessage);
                            continue;
                        }

                        // Errors with a null or empty field change no field, but still set the
                        // generic message below.
                        String fieldName = error.getField();
                        if (fieldName != null && fieldName.equals("") == false) {
                            if (fieldName.equals("Name")) {
                                nameValid = false;
                                markFieldError(nameLabel, nameInput, error.getMessage());
                            } else if (fieldName.equals("SKU")) {
                                // The message's "SKU" wording is changed to "Item Id", the name
                                // this screen uses.
                                itemIdValid = false;
                                errorMessage = error.getMessage();
                                errorMessage = errorMessage.replace("SKU", "Item Id");
                                markFieldError(
                                        itemIdLabel, itemIdInput, errorMessage
                                );
                            } else if (fieldName.equals("CategoryName, CategoryId")
                                    || fieldName.contains("CategoryId")
                                    || fieldName.contains("CategoryName")) {
                                // Category and tax errors color the label and the divider instead
                                // of an input, since those values are chosen from a dialog.
                                categoryLabel.setText(error.getMessage());
                                categoryLabel.setTextColor(ColorUtils.getColor(this, R.color.import_error_text));
                                categoryErrorDivider.setVisibility(View.VISIBLE);
                                categoryErrorDivider.setBackgroundColor(ColorUtils.getColor(this, R.color.import_error_text));
                            } else if (fieldName.equals("TaxName")
                                    || fieldName.contains("Tax")) {
                                taxLabel.setText(error.getMessage());
                                taxLabel.setTextColor(ColorUtils.getColor(this, R.color.import_error_text));
                                taxErrorDivider.setBackgroundColor(ColorUtils.getColor(this, R.color.import_error_text));
                            } else if (fieldName.equals("SalePrice/Amount")) {
                                // "SalePrice/Amount" in the message becomes "Amount", the name
                                // shown on screen.
                                errorMessage = error.getMessage();
                                errorMessage = errorMessage.replace("SalePrice/Amount", "Amount");
                                markFieldError(
                                        priceLabel, priceInput, errorMessage
                                );
                            } else if (fieldName.equals("UPC")) {
                                // A UPC error marks the label and the tint but sets no validity
                                // flag, so it blocks saving only through the errors list.
                                upcLabel.setText(error.getMessage());
                                upcLabel.setTextColor(ColorUtils.getColor(this, R.color.import_error_text));
                                upcInput.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.getColor(this, R.color.import_error_tint)));
                            }
                        }
                        messageText.setText(getResources().getString(R.string.fix_errors_message));
                    }
                }
                // Lowered only here, once the item and its errors are all shown.
                loadingSaleItem = false;
            }
        }
    }

    /**
     * Disables Save and shows the overlay; used both on load and when validation fails.
     */
    public final void showSaveDisabled() {
        saveButton.setEnabled(false);
        loadingOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the error text in place of the label and tints the input; a new item's loadSaleItem
     * resets the label text.
     */
    public final void markFieldError(TextView label, EditText input, String errorMessage) {
        label.setText(errorMessage);
        label.setTextColor(ColorUtils.getColor(this, R.color.import_error_text));
        input.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.getColor(this, R.color.import_error_tint)));
    }

    /**
     * Drops the handled head item, then loads the next item or ends the import through
     * StringValidator.finishImport when the list is empty.
     */
    public static void advanceSaleItem(FixImportErrorsActivity ref) {
        if (ref.importResponse != null) {
            if (ref.importResponse.getSaleItemsList().size() > 0) {
                // The size check keeps an already-empty list from throwing on remove(0).
                ref.importResponse.getSaleItemsList().remove(0);
            }

            if (ref.importResponse.getSaleItemsList().size() > 0) {
                ref.loadSaleItem();
            } else {
                StringValidator.finishImport(ref);
            }
        }
    }

    /**
     * Removes from the head item's errors every ERR005 error and every error whose field name
     * occurs in the given field string, then rechecks Save; it expects at least one item in
     * importResponse.
     */
    public static void removeErrorsForFields(FixImportErrorsActivity ref, String field) {

        // Skipped while loadSaleItem is filling fields, so programmatic setText does not clear
        // errors.
        if (ref.loadingSaleItem == false) {
            ImportDataSaleItem item = (ImportDataSaleItem) ref.importResponse.getSaleItemsList().get(0);
            if (item != null && item.getErrorsList() != null) {
                if (item.getErrorsList().size() > 0) {
                    Iterator i = item.getErrorsList().listIterator();
                    while (i.hasNext()) {
                        Errors error = (Errors) i.next();
                        // ERR005 errors are dropped for any field passed in, so editing one field
                        // clears a duplicate error.
                        if (error.getErrorCode() != null && error.getErrorCode().equals("ERR005")) {
                            i.remove();
                        } else if (error.getField() != null && field.contains(error.getField())) {
                            // The match is a substring test on the passed string: passing
                            // "CategoryName, CategoryId" removes errors on "CategoryId" and on
                            // "CategoryName".
                            i.remove();
                        }
                    }
                }
                // Runs only when the item and its errors list exist, even if nothing was removed.
                ref.updateSaveState();
            }
        }

    }

    /**
     * Enables Save only when the head item's errors list is empty and the name, item id and price
     * flags are all true; for example, one remaining tax error keeps it disabled.
     */
    public final void updateSaveState() {
        List<Errors> list = ((ImportDataSaleItem) importResponse.getSaleItemsList().get(0)).getErrorsList();
        // Assumes the head item's errors list is non-null; an empty list counts as having no
        // errors.
        boolean valid = list.size() == 0;
        if (valid && itemIdValid && nameValid && priceValid) {
            loadingOverlay.setVisibility(View.GONE);
            saveButton.setEnabled(true);
        } else {
            showSaveDisabled();
        }
    }

    /**
     * Handles only results with request code 105 and RESULT_OK that carry a URI: it sets the
     * format from the MIME type, loads and rotates the image, and shows it.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code pass through to the base class only.
        final int REQUEST_CODE = 105;
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    Uri currentImageUri = data.getData();
                    if (currentImageUri != null) {
                        try {

                            // A file path is needed because ExifInterface is opened with a path
                            // here.
                            String imageFileName = ImageUtils.getRealPath(this, currentImageUri);

                            String mime = currentActivity.getContentResolver().getType(currentImageUri);

                            ExifInterface exif = new ExifInterface(imageFileName);
                            // Defaults to 0 when the file has no orientation tag.
                            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                            // Only PNG and JPEG MIME types change the format; any other type keeps
                            // the previous format, or PNG at save if none was set.
                            if (mime != null) {
                                if (mime.equals("image/png")) {
                                    imageFormat = Bitmap.CompressFormat.PNG;
                                } else if (mime.equals("image/jpg") || mime.equals("image/jpeg")) {
                                    imageFormat = Bitmap.CompressFormat.JPEG;
                                }
                            }

                            // The image is scaled with the EXIF orientation, then passed through
                            // correctOrientation with the same file path.
                            Bitmap rotatedBitmap = ImageUtils.loadScaledBitmap(this, currentImageUri, orientation);
                            rotatedBitmap = ImageUtils.correctOrientation(rotatedBitmap, imageFileName);

                            // Replacing itemBitmap here means the next save uploads this picked
                            // image instead of the cached one.
                            itemBitmap = rotatedBitmap;
                            itemImageView.setImageBitmap(itemBitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * The home arrow opens the cancel confirmation like Back does.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            showCancelDialog();
        }
        // Returns true for every item, so no menu selection reaches other handlers.
        return true;
    }
}
