/*
 * A form that adds a new sale item or updates an existing one, then sends it as a single
 * CSVDataItem through the bulk import request. onCreate fills the tax and category pick lists from
 * DataCache and, in edit mode, fills the fields from a SaleItems parcelable found in the intent.
 * onActivityResult loads a picked picture into bitmap and imageFormat. On save, validateName,
 * validateId and validatePrice run in that order and then a category is required, with the first
 * failure ending the save. The category and tax reach the request through categoryName, taxType
 * and selectedCategoryIndex, and the image falls back to a bundled placeholder encoded as PNG.
 */
package net.gartelix.mobilemerchantandroid.priravio.activities;

import imaging.EmvTags;

import env.Environment2;

import app.activity.ReaderBaseActivity;

import app.callbacks.AppController;

import app.adapter.UiMessageHandler;
import app.adapter.DialogBuilder;

import app.allreceipts.login.ActionBarWrapper;

import utils.DialogUtils;

import config.ApiConfig;

import requests.RequestFactory;

import cache.DataCache;

import app.priravio.callbacks.FieldTextWatcher;
import app.priravio.callbacks.TaxCategoryItemClickListener;

import app.ui.adapters.ListItemAdapter;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.datepicker.ScreenCallbacks;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.ArrayList;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.sku.bulkupload.datamodel.CSVDataItem;
import net.gartelix.sku.bulkupload.datamodel.CategoryResponseItem;
import net.gartelix.sku.bulkupload.datamodel.ImportBulkItemResponse;
import net.gartelix.sku.bulkupload.datamodel.SaleItems;
import net.gartelix.sku.bulkupload.datamodel.SalePrice;
import net.gartelix.sku.bulkupload.datamodel.TaxResponseItem;
import net.gartelix.sku.bulkupload.datamodel.Thumbnail;

public class AddSaleItemActivity extends ReaderBaseActivity implements View.OnClickListener {

    public static final int DEFAULT_MODE = 0;

    public TextInputLayout idLayout, nameLayout, upcLayout, priceLayout;
    public EditText idInput, nameInput, upcInput, priceInput;
    public TextView titleText, categoryText, taxText, pictureButton;
    public SwitchCompat availableSwitch;
    public ImageView imageView;
    public Button saveButton;
    public Button cancelButton;
    public RelativeLayout container, categoryRow, taxRow;
    public ScrollView scrollView;
    public DialogBuilder categoryDialog, taxDialog;
    /**
     * System id of the item being edited, copied from SaleItems.getItemId in onCreate and sent
     * with action "u"; it stays 0 when no edit item is present.
     */
    public long editItemId;
    public boolean editMode;
    /**
     * Kept between saves but cleared before each one, so every request carries exactly one item.
     */
    public ArrayList<CSVDataItem> pendingItems;
    public ImportBulkItemResponse importResponse;

    public AddSaleItemActivity activity;
    public ProgressDialog progressDialog;
    public final ArrayList<TaxResponseItem> taxItems = new ArrayList<TaxResponseItem>();
    public final ArrayList<CategoryResponseItem> categoryItems = new ArrayList<CategoryResponseItem>();
    /**
     * Empty until a selection or edit prefill sets them; the save sends whatever they hold.
     */
    public String taxType = "";
    public String categoryName = "";
    /**
     * Holds the picked picture or the decoded edit thumbnail. At save it is replaced by the
     * placeholder if it is still null, and that placeholder is then reused on later saves.
     */
    public Bitmap bitmap;
    /**
     * Set only for PNG and JPEG mime types; save treats null as PNG.
     */
    public Bitmap.CompressFormat imageFormat;

    /**
     * -1 means nothing chosen. Save refuses when the category index is -1, but it never checks the
     * tax index.
     */
    public int selectedTaxIndex = -1;
    public int selectedCategoryIndex = -1;
    public final UiMessageHandler handler = new UiMessageHandler(17, this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        //    picture URI
        final int IMAGE_PICK_REQUEST_CODE = 105;
        if (requestCode == IMAGE_PICK_REQUEST_CODE && resultCode == RESULT_OK && null != data) {

            // A result with no URI is ignored.
            if (data.getData() == null) return;
            Uri selectedImage = data.getData();
            Bitmap output = null;
            try {

                String path = EmvTags.getPathFromUri(this, selectedImage);
                ContentResolver cR = currentActivity.getContentResolver();
                String mimeType = cR.getType(selectedImage);
                ExifInterface exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                // Other or null mime types leave imageFormat unchanged. For example, a WebP picked
                // after a PNG still compresses as PNG.
                if (mimeType != null) {
                    if (mimeType.equals("image/png")) {
                        imageFormat = Bitmap.CompressFormat.PNG;
                    } else {
                        if (mimeType.equals("image/jpg") || mimeType.equals("image/jpeg")) {

                            imageFormat = Bitmap.CompressFormat.JPEG;
                        }
                    }
                }


                output = EmvTags.decodeWithOrientation(this, selectedImage, orientation);
                output = EmvTags.scaleBitmap(output, path);

                // bitmap and the view change only when decoding and scaling both completed without
                // an exception.
                bitmap = output;
                imageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The keyboard mode is changed only if the field actually took focus.
     */
    public void focusField(EditText et) {

        if (et.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Works on the trimmed text and stops at the first failed check: empty, then a character
     * outside letters, digits, whitespace, the listed punctuation and the ©, ®, ™ and ‘ signs,
     * then more than 64 characters. Inside the class the '*' is a literal character. Each failure
     * sets the layout error and focuses the field; success calls nameLayout.m(false). For example,
     * a 65-letter name passes the pattern and fails on length.
     */
    public boolean validateName() {
        String nameToVal = nameInput.getText().toString().trim();

        if (nameToVal.isEmpty()) {
            nameLayout.l("Name can not be Empty!");
            focusField(nameInput);

            return false;
        }

        if (!nameToVal.matches("^[a-zA-Z0-9,.\\-()\\s*:;'\"/@#_&!%+\u00a9\u00ae\u2122\u2018]*$")) {
            nameLayout.l(getResources().getString(R.string.err_msg_invalid_input));
            focusField(nameInput);

            return false;
        }
        if (nameToVal.length() > 64) {
            nameLayout.l("Too large name");
            focusField(nameInput);

            return false;
        }

        nameLayout.m(false);

        return true;
    }

    /**
     * Same three checks and pattern as validateName, applied to the id field, with the same "Too
     * large name" text for the length error.
     */
    public boolean validateId() {

        String idToVal = idInput.getText().toString().trim();

        if (idToVal.isEmpty()) {
            idLayout.l("Id can not be Empty!");
            focusField(idInput);

            return false;
        }

        if (!idToVal.matches("^[a-zA-Z0-9,.\\-()\\s*:;'\"/@#_&!%+\u00a9\u00ae\u2122\u2018]*$")) {
            idLayout.l(getResources().getString(R.string.err_msg_invalid_input));
            focusField(idInput);

            return false;
        }
        if (idToVal.length() > 64) {
            idLayout.l("Too large name");
            focusField(idInput);

            return false;
        }

        idLayout.m(false);

        return true;
    }

    /**
     * Runs the same three checks, then trims the text to a price shape and rejects a result that
     * is not a number. The rewrite itself does not count as a failure.
     */
    public boolean validatePrice() {

        String priceToval = priceInput.getText().toString().trim();

        if (priceToval.isEmpty()) {
            priceLayout.l("Price can not be Empty!");
            focusField(priceInput);

            return false;
        }

        if (!priceToval.matches("^[a-zA-Z0-9,.\\-()\\s*:;'\"/@#_&!%+\u00a9\u00ae\u2122\u2018]*$")) {
            priceLayout.l(getResources().getString(R.string.err_msg_invalid_input));
            focusField(priceInput);

            return false;
        }

        if (priceToval.length() > 64) {
            priceLayout.l("Too large name");
            focusField(priceInput);

            return false;
        }

        priceLayout.m(false);

        // A leading period gets a zero in front, so ".5" becomes "0.5" before the loop.
        String paddedInput = priceToval;
        if (priceToval.charAt(0) == '.') {
            paddedInput = "0" + priceToval;
        }

        String correctedInput = "";

        int periodCount = 0;
        int fractionalCount = 0;
        int nonFractionalCount = 0;
        int inputSize = paddedInput.length();
        // Copies characters until a sixth character before the first period or a third character
        // after it. "123456.78" gives "12345" and "12.345" gives "12.34". Periods are counted but
        // always copied, so "1.2.3" stays "1.2.3" and fails the parse below.
        for (int i = 0; i < inputSize; ++i) {

            char c = paddedInput.charAt(i);
            // Once a period has been seen, every later character goes to the else branch,
            // including further periods.
            if (c != '.' && periodCount == 0) {

                if (++nonFractionalCount > 5) {

                    // at most five digits before the decimal point
                    break;
                }
            } else {
                if (c == '.') {
                    periodCount++;
                } else {
                    if (++fractionalCount > 2) {

                        break;
                    }
                }
            }

            correctedInput += c;
        }
        try {
            // The parse checks the shortened text. "12,5" passes the pattern and the loop but
            // throws here, so it is rejected.
            Double.parseDouble(correctedInput);
        } catch (NumberFormatException e) {
            // The error is set again here even though it was cleared above, so a bad number still
            // shows an error.
            priceLayout.l(getResources().getString(R.string.err_msg_invalid_input));
            focusField(priceInput);

            return false;
        }
        // The shortened text is written back and the cursor moved to the end. setText also fires
        // the FieldTextWatcher on this field.
        if (!correctedInput.equals(priceToval)) {

            priceInput.setText(correctedInput);
            int end = priceInput.getText().length();
            priceInput.setSelection(end);
        }

        return true;
    }

    @Override
    public void onClick(View view) {

        // The category and tax rows open the dialogs built in onCreate, or show a toast when none
        // was built. The save button checks name, id, price and then the category, stopping with a
        // toast at the first failure.
        switch (view.getId()) {

            case R.id.categoryrow:

                // categoryDialog is null only when DataCache had no category list; an empty list
                // still builds a dialog.
                if (categoryDialog != null) {

                    categoryDialog.show();
                } else {

                    Toast.makeText(activity, "No Categories Available", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.itemtaxrow:

                // taxDialog is null when the cached tax list is null or empty.
                if (taxDialog != null) {

                    taxDialog.show();
                } else {

                    Toast.makeText(activity, "No Tax Types Available", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.picturebutton:

                DialogUtils.openImagePicker(this);
                break;

            case R.id.additembutton:

                boolean isNameval = validateName();

                if (!isNameval) {

                    Toast.makeText(activity, "Invalid Item Name", Toast.LENGTH_SHORT).show();
                    return;
                }

                isNameval = validateId();
                if (!isNameval) {

                    Toast.makeText(activity, "Invalid Item Id", Toast.LENGTH_SHORT).show();
                    return;
                }

                isNameval = validatePrice();
                if (!isNameval) {

                    Toast.makeText(activity, "Invalid Item Price", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (selectedCategoryIndex == -1) {
                    Toast.makeText(this, "Category is missing", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the wait text differs between update and add; both post message what 101 to
                // handler.
                if (editMode) {
                    String msgText = "Updating item to store, please wait";
                    Message message = new Message();
                    message.what = 101;
                    Bundle data = new Bundle();
                    data.putString("KEY_BUNDLE_DATA_MSG", msgText);
                    message.setData(data);
                    handler.sendMessage(message);
                } else {

                    String msgText = "Adding item to store, please wait";
                    Message message = new Message();
                    message.what = 101;
                    Bundle data = new Bundle();
                    data.putString("KEY_BUNDLE_DATA_MSG", msgText);
                    message.setData(data);
                    handler.sendMessage(message);
                }

                if(pendingItems == null){
                    pendingItems = new ArrayList<CSVDataItem>();
                }
                // Clearing drops the item from an earlier save attempt, so it is not sent twice.
                pendingItems.clear();

                CSVDataItem currentItem = new CSVDataItem();
                Editable idEdit = idInput.getEditableText();
                // Id, name and UPC are sent trimmed. UPC is never validated and may be empty.
                currentItem.setItemId(idEdit.toString().trim());

                Editable titleEdit = nameInput.getText();
                currentItem.setItemName(titleEdit.toString().trim());

                Editable upcEdit = upcInput.getText();
                currentItem.setUpc(upcEdit.toString().trim());

                boolean checked = availableSwitch.isChecked();
                currentItem.setAvailable(checked);

                double itemprice = 0.0;
                SalePrice price = new SalePrice();

                Editable edit = priceInput.getEditableText();
                if (edit.toString().trim() != "") {

                    // After validatePrice the field holds the shortened text that already parsed,
                    // so typing 12.345 sends 12.34.
                    itemprice = Double.parseDouble(edit.toString().trim());
                    price.setAmount(itemprice);
                } else {

                    price.setAmount(0.0);
                }
                currentItem.setRetailsPrice(price);

                String category = categoryName;
                currentItem.setCategory(category);

                currentItem.setTaxType(taxType);

                if (bitmap == null) {

                    // With no picture picked, the placeholder drawable is decoded and kept in
                    // bitmap for later saves.
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_product_image);
                }
                if (imageFormat == null) {

                    imageFormat = Bitmap.CompressFormat.PNG;
                }
                Thumbnail thumbnail = new Thumbnail();
                // The bitmap is compressed in imageFormat into the string sent as the thumbnail's
                // image data.
                String imgBytes = DialogUtils.compressBitmap(bitmap, imageFormat);
                thumbnail.setImageData(imgBytes);
                // The file name is "imp_" plus the trimmed item id, so id SKU1 gives "imp_SKU1".
                thumbnail.setFileName("imp_" + currentItem.getItemId());

                // Edit sends action "u" with the stored system id; add sends "a" with system id 0.
                if (editMode) {

                    currentItem.setAction("u");
                    currentItem.setSystemId(editItemId);
                } else {

                    currentItem.setAction("a");
                    currentItem.setSystemId(0);

                }
                currentItem.setImage(thumbnail);
                pendingItems.add(currentItem);

                String baseUrl = ApiConfig.getBaseUrl();
                // Built like the requests on the instruction screen, with the same environment,
                // login id and device id; the outcome goes to ScreenCallbacks(21, this).
                RequestFactory.newRequest(this, AppController.environment == Environment2.SANDBOX, AppController.merchantAuth.credentials.loginId, AppController.getInstance().androidId)
                        .importItems(pendingItems, new ScreenCallbacks(21, this), baseUrl, AppController.skuConfig.configurationContext);

                break;

            case R.id.cancellinkbutton:

                finish();

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Same startup guard as the instruction screen: it restarts and finishes when permissions
        // are missing or the app is not initialized.
        if (!permissionsGranted) {
            restartApplication();
            finish();
            return;
        }

        boolean isInitialised = AppController.getInstance().initialized;
        if (!isInitialised) {

            restartApplication();
            finish();
        } else {

            setContentView(R.layout.activity_addsaleitem);

            this.activity = this;
            scrollView = findViewById(R.id.layout);
            container = findViewById(R.id.contentlayout);
            titleText = findViewById(R.id.saleitemtitleText);
            categoryRow = findViewById(R.id.categoryrow);
            categoryText = findViewById(R.id.categoryText);
            taxRow = findViewById(R.id.itemtaxrow);
            taxText = findViewById(R.id.itemtatText);
            nameLayout = findViewById(R.id.namelabel);
            nameInput = findViewById(R.id.editName);
            idLayout = findViewById(R.id.idLabel);
            idInput = findViewById(R.id.editId);
            upcLayout = findViewById(R.id.upclabel);
            upcInput = findViewById(R.id.editupc);
            priceLayout = findViewById(R.id.pricelabel);
            priceInput = findViewById(R.id.editprice);
            imageView = findViewById(R.id.itemInageView);
            pictureButton = findViewById(R.id.picturebutton);
            availableSwitch = findViewById(R.id.availableswitch);
            saveButton = findViewById(R.id.additembutton);
            cancelButton = findViewById(R.id.cancellinkbutton);

            // Each input gets its own watcher bound to that field.
            nameInput.addTextChangedListener(new FieldTextWatcher(this, nameInput));
            idInput.addTextChangedListener(new FieldTextWatcher(this, idInput));
            upcInput.addTextChangedListener(new FieldTextWatcher(this, upcInput));
            priceInput.addTextChangedListener(new FieldTextWatcher(this, priceInput));

            saveButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            pictureButton.setOnClickListener(this);
            categoryRow.setOnClickListener(this);
            taxRow.setOnClickListener(this);
            // New items start as available; edit prefill overwrites this with the item's own
            // value.
            availableSwitch.setChecked(true);

            //----prepare tax dialog-----
            ArrayList<TaxResponseItem> taxList = DataCache.getInstance().taxes;
            // A null or empty tax cache leaves taxDialog null, so tapping the tax row shows a
            // toast.
            if ((taxList == null) || (DataCache.getInstance().taxes.size() <= 0)) {
                taxText.setText("No Tax Available");

            } else {

                // The cache is copied into taxItems, so indices from findTaxIndex and the adapter
                // refer to this list.
                taxItems.addAll(DataCache.getInstance().taxes);

                final LayoutInflater _layoutInflater = getLayoutInflater();
                View dialogView = _layoutInflater.inflate(R.layout.list_custom, null);
                androidx.fragment.app.l_2 dialogBuilder = new androidx.fragment.app.l_2(currentActivity);
                dialogBuilder.g(dialogView);

                ListView listView = dialogView.findViewById(R.id.list);

                TextView headerText = dialogView.findViewById(R.id.titleTextView);
                headerText.setText("Select Tax");

                if ((DataCache.getInstance().taxes == null) || (DataCache.getInstance().taxes.size() == 0)) {

                    taxText.setText("No Tax Available");
                }

                final int layout = R.layout.listvew_tax;
                ListItemAdapter taxAdapter = new ListItemAdapter(this, layout, R.id.tax_list_row_text, taxItems, 2);
                listView.setAdapter(taxAdapter);
                listView.setOnItemClickListener(new TaxCategoryItemClickListener(this, listView, 0));
                taxDialog = dialogBuilder.a();
            }

            //----prepare category dialog-----
            ArrayList<CategoryResponseItem> categoryList = DataCache.getInstance().categories;
            // Only null is checked here, so an empty category list still builds a dialog with no
            // rows.
            if (categoryList == null) {
                categoryText.setText("No Categories Available");
            } else {

                categoryItems.addAll(DataCache.getInstance().categories);

                final LayoutInflater _layoutInflater = getLayoutInflater();
                View dialogView = _layoutInflater.inflate(R.layout.list_custom, null);
                androidx.fragment.app.l_2 dialogBuilder = new androidx.fragment.app.l_2(currentActivity);
                dialogBuilder.g(dialogView);

                ListView listView = dialogView.findViewById(R.id.list);

                TextView headerText = dialogView.findViewById(R.id.titleTextView);
                headerText.setText("Select Category");
                // This check can be true here for an empty cached list, which shows the "No
                // Category Available" label while the dialog is still built.
                if ((DataCache.getInstance().categories == null) || (DataCache.getInstance().categories.size() == 0)) {

                    categoryText.setText("No Category Available");
                }

                final int layout = R.layout.listvew_category;
                ListItemAdapter categoryAdapter = new ListItemAdapter(this, layout, R.id.category_list_row_text, categoryItems, 0);
                listView.setAdapter(categoryAdapter);

                listView.setOnItemClickListener(new TaxCategoryItemClickListener(this, listView, 1));
                categoryDialog = dialogBuilder.a();
            }

            final Intent mainIntent = getIntent();
            // Reads the same edit flag that AddItemsInstructionActivity puts in its result intent.
            editMode = mainIntent.getBooleanExtra("KEY_INTENT_EXTRA_ITEM_EDIT", false);
            if (editMode) {
                saveButton.setText("Update Item");
                initToolbarWithTitle("UPDATE SALE ITEM");
                Bundle bundle = mainIntent.getBundleExtra("KEY_BUNDLE_EDIT_ITEM");
                // Edit mode stays on even without the bundle or parcelable; the form is then empty
                // and editItemId stays 0.
                if (bundle != null) {
                    SaleItems editItem = bundle.getParcelable("KEY_INTENT_EXTRA_ITEM_TO_EDIT");
                    if (editItem != null) {

                        editItemId = editItem.getItemId();
                        nameInput.setText(editItem.getItemName());
                        idInput.setText(editItem.getItemSKU());
                        upcInput.setText(editItem.getItemUPC());
                        Double priceAmount = new Double(editItem.getItemSalePrice().getAmount());
                        // Shown through Double.toString, so 5 appears as "5.0" and 12.5 as "12.5".
                        priceInput.setText(priceAmount.toString());
                        availableSwitch.setChecked(editItem.isAvailable());

                        //set category name
                        int index = findCategoryIndex(editItem.getItemCategoryId());
                        // When the item's category is not in the cache, selectedCategoryIndex
                        // stays -1 and save refuses until a category is picked.
                        if (index >= 0) {

                            CategoryResponseItem category = categoryItems.get(index);
                            categoryText.setText(category.getName());
                            selectedCategoryIndex = index;
                        }

                        //set tax name
                        index = findTaxIndex(editItem.getItemTaxId());
                        if (index >= 0) {

                            TaxResponseItem tax = taxItems.get(index);
                            taxText.setText(tax.getName());
                            selectedTaxIndex = index;
                        }

                        //set item thumbnail
                        if ((editItem.getItemThumbnail() != null) && (editItem.getItemThumbnail().getImageData() != null)) {

                            String imgBytes = editItem.getItemThumbnail().getImageData();
                            // Decodes with Base64 default flags. BitmapFactory returns null for
                            // bytes it cannot decode, and save then falls back to the placeholder.
                            byte[] imageBytes = Base64.decode(imgBytes, 0);
                            Bitmap imgBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                            bitmap = imgBitmap;
                            imageView.setImageBitmap(imgBitmap);
                        }

                        // categoryName comes from a second lookup of the same category id,
                        // separate from setting selectedCategoryIndex.
                        int categoryIndex = findCategoryIndex(editItem.getItemCategoryId());
                        if (categoryIndex >= 0) {
                            CategoryResponseItem category = categoryItems.get(categoryIndex);
                            categoryName = category.getName();
                        }
                        // taxType is taken from the item's own tax object, whether or not
                        // findTaxIndex found a match in taxItems.
                        taxType = editItem.getItemTax().getName();
                    }
                }
            } else {

                saveButton.setText("Add Item");
                initToolbarWithTitle("ADD SALE ITEM");
            }

            ActionBarWrapper abw = getActionBarWrapper();
            abw.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            abw.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * A linear scan that returns the position of the first category whose id matches. For ids 3, 7
     * and 9, a search for 7 returns 1; no match or an empty list returns -1.
     */
    public int findCategoryIndex(long itemCategoryId) {

        int index = -1;

        //check null
        if (categoryItems == null) return index;

        //check size
        if (categoryItems.size() <= 0) return index;

        for (CategoryResponseItem item : categoryItems) {

            ++index;
            long cId = item.getId();
            if (cId == itemCategoryId) {

                return index;
            }
        }

        return -1;
    }

    /**
     * Same scan over taxItems: the first tax with a matching id gives its position, otherwise -1.
     */
    public int findTaxIndex(long itemTaxId) {

        int index = -1;

        //check null
        if (taxItems == null) return index;

        //check size
        if (taxItems.size() <= 0) return index;

        for (TaxResponseItem item : taxItems) {

            ++index;
            long tId = item.getId();
            if (tId == itemTaxId) {

                return index;
            }
        }

        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
