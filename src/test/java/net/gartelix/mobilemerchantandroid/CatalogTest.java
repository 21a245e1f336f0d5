package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import app.callbacks.AppController;
import app.cart.ui.CategoryListFragment;
import app.cart.ui.SaleItemsFragment;
import app.cart2.CartTotals2;
import app.cart3.TabPagerAdapter;
import app.model.CartEntry;
import cache.DataCache;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.gartelix.mobilemerchantandroid.anet.AnetService;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddCategoryActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddDepartmentActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddItemsInstructionActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddSaleItemActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddTaxActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.CategoriesListActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.DepartmentsListActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.PriraVioActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.SaleItemListActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.TaxListActivity;
import net.gartelix.mobilemerchantandroid.sku.CategoryItemListActivity;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;
import net.gartelix.mobilemerchantandroid.sku.MaintenanceActivity;
import net.gartelix.sku.bulkupload.datamodel.PriraVioMenuItem;
import net.gartelix.sku.bulkupload.datamodel.SaleItems;
import net.gartelix.sku.bulkupload.services.ParseCSVDataService;
import net.gartelix.sku.model.app.SaleItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    private static final String STORE = "/retail/stores/7";
    private static final String RETAIL_TIER = "{\"ResourceList\":[{\"Id\":1,\"Name\":\"Retail\"}]}";
    private static final String CATEGORIES = "{\"ResourceList\":[{\"Id\":31,\"Name\":\"Coffee\",\"DepartmentId\":21,\"TaxId\":11},"
            + "{\"Id\":32,\"Name\":\"Tea\",\"DepartmentId\":21,\"TaxId\":11}]}";
    private static final String FORMAT = "{\"Headers\":[{\"Title\":\"Id\"},{\"Title\":\"SKU\"},{\"Title\":\"Name\"},{\"Title\":\"UPC\"},"
            + "{\"Title\":\"Category\"},{\"Title\":\"Tax\"},{\"Title\":\"Available\"},{\"Title\":\"Price\"},{\"Title\":\"Image\"},{\"Title\":\"Action\"}]}";

    /** Logs in and opens the catalog home, whose set-up reads the store's lists from the catalog service. */
    private static PriraVioActivity openCatalog(LoopbackGateway gateway, String priceTiers) throws InterruptedException {
        LoginTest.startApp();
        DataCache.getInstance().clear();
        LoginTest.logIn("merchant1", "secret");
        gateway.restReply("GET /retail/merchants", "{\"Id\":3,\"Name\":\"Corner Shop\",\"Stores\":[{\"Id\":7}]}");
        gateway.restReply("GET " + STORE + "/pricetiers", priceTiers);
        gateway.restReply("GET " + STORE + "/taxes", "{\"ResourceList\":[{\"Id\":11,\"Name\":\"VAT\",\"DisplayName\":\"Sales tax\","
                + "\"Rate\":8.5,\"TotalRate\":8.5}]}");
        gateway.restReply("GET " + STORE + "/Departments", "{\"ResourceList\":[{\"Id\":21,\"Name\":\"Drinks\",\"TaxId\":11}]}");
        gateway.restReply("GET " + STORE + "/categories", CATEGORIES);
        gateway.restReply("GET " + STORE + "/SaleItems", "{\"ResourceList\":[" + item(41, "Latte", 31, 3.75) + "," + item(42, "Espresso", 31, 2.5) + "]}");
        PriraVioActivity home = Robolectric.buildActivity(PriraVioActivity.class).setup().get();
        await(() -> ((PriraVioMenuItem) home.menuItems.get(0)).getItemCount() == 2);
        return home;
    }

    private static String item(long id, String name, long categoryId, double price) {
        return "{\"Id\":" + id + ",\"Name\":\"" + name + "\",\"SKU\":\"S" + id + "\",\"CategoryId\":" + categoryId
                + ",\"TaxId\":11,\"Tax\":{\"Id\":11,\"Name\":\"VAT\",\"TotalRate\":8.5},\"IsAvailable\":true,"
                + "\"SalePrice\":{\"Amount\":" + price + ",\"TotalAmount\":" + price + "}}";
    }

    /** Runs the main looper until the replies of the catalog service have been handled. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static String lastRequest(LoopbackGateway gateway, String prefix) throws InterruptedException {
        await(() -> gateway.requests.stream().anyMatch(r -> r.startsWith(prefix)));
        String found = null;
        for (String request : gateway.requests) {
            if (request.startsWith(prefix)) {
                found = request;
            }
        }
        return found;
    }

    /** Logs in, picks a CSV file of content on the import screen and taps upload, which fetches the file format first. */
    private static BulkUploadActivity uploadCsv(LoopbackGateway gateway, String content) throws Exception {
        openCatalog(gateway, RETAIL_TIER);
        gateway.restReply("GET /retail/BulkUploadFileFormat", FORMAT);
        File csv = new File(RuntimeEnvironment.getApplication().getFilesDir(), "catalog.csv");
        Files.write(csv.toPath(), content.getBytes("UTF-8"));
        BulkUploadActivity upload = Robolectric.buildActivity(BulkUploadActivity.class).setup().get();
        upload.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(csv)));
        upload.uploadButton.performClick();
        await(() -> DataCache.getInstance().csvFormat != null);
        return upload;
    }

    private static Intent startedService(Class<?> service) {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(service.getName())) {
                return started;
            }
        }
        return null;
    }

    /** Opens the add or edit screen that list started for a result. */
    private static <T extends Activity> T openForResult(Activity list, Class<T> screen) {
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** True when the started screen answers the request that its starter was opened for. */
    private static boolean forwardsResult(Intent started) {
        return (started.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0;
    }

    /** Hands the result of the closed screen back to the list that started it. */
    private static void returnResult(Activity list, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(list).receiveResult(new Intent(list, screen.getClass()), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    @Test
    public void catalogHomeSetsUpTheStoreAndCountsItsLists() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            PriraVioActivity home = openCatalog(gateway, RETAIL_TIER);

            assertEquals(7, AppController.skuConfig.storeId);
            assertEquals(2, ((PriraVioMenuItem) home.menuItems.get(1)).getItemCount());
            assertEquals(1, ((PriraVioMenuItem) home.menuItems.get(2)).getItemCount());
            assertEquals(1, ((PriraVioMenuItem) home.menuItems.get(3)).getItemCount());
            home.onItemClick(1);
            assertEquals(CategoriesListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void storeWithoutPriceTiersGetsARetailTierBeforeTheLists() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            gateway.restReply("POST " + STORE + "/pricetiers", "{\"Id\":2,\"Name\":\"Retail\"}");
            openCatalog(gateway, "{\"ResourceList\":[]}");

            String tier = lastRequest(gateway, "POST " + STORE + "/pricetiers");
            assertTrue(tier, tier.contains("\"Name\":\"Retail\""));
            assertEquals(2, DataCache.getInstance().categories.size());
        }
    }

    @Test
    public void addedCategoryIsPostedUnderItsDepartmentAndTheListReloads() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            openCatalog(gateway, RETAIL_TIER);
            CategoriesListActivity list = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
            assertEquals(2, list.categoryAdapter.getItemCount());

            list.findViewById(R.id.round_add_button).performClick();
            AddCategoryActivity add = openForResult(list, AddCategoryActivity.class);
            add.nameInput.setText("Muffins");
            add.departmentLabel.performClick();
            ListView departments = (ListView) shadowOf(add.departmentDialog).getView();
            departments.performItemClick(departments.getAdapter().getView(0, null, departments), 0, 0);
            gateway.restReply("POST " + STORE + "/Departments/21/categories", "{\"Id\":33}");
            gateway.restReply("GET " + STORE + "/categories", CATEGORIES.replace("]}",
                    ",{\"Id\":33,\"Name\":\"Muffins\",\"DepartmentId\":21,\"TaxId\":11}]}"));
            add.saveButton.performClick();

            String post = lastRequest(gateway, "POST " + STORE + "/Departments/21/categories");
            assertTrue(post, post.contains("\"name\":\"Muffins\"") && post.contains("\"taxId\":11"));
            await(add::isFinishing);
            returnResult(list, add);
            await(() -> list.categoryAdapter.getItemCount() == 3);
        }
    }

    @Test
    public void categoryNamedLikeAnotherIsRefusedWithoutARequest() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            openCatalog(gateway, RETAIL_TIER);
            AddCategoryActivity add = Robolectric.buildActivity(AddCategoryActivity.class).setup().get();
            add.nameInput.setText("tea");
            add.departmentId = 21;
            int sent = gateway.requests.size();
            add.saveButton.performClick();

            assertEquals("Category with same name already exists, Please use different name",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals(sent, gateway.requests.size());
            assertFalse(add.isFinishing());
        }
    }

    @Test
    public void addedDepartmentIsPostedAndTheListReloads() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            openCatalog(gateway, RETAIL_TIER);
            DepartmentsListActivity list = Robolectric.buildActivity(DepartmentsListActivity.class).setup().get();
            assertEquals(1, list.departmentAdapter.getItemCount());

            list.findViewById(R.id.departments_fab).performClick();
            AddDepartmentActivity add = openForResult(list, AddDepartmentActivity.class);
            add.nameInput.setText("Bakery");
            gateway.restReply("POST " + STORE + "/Departments", "{\"Id\":22}");
            gateway.restReply("GET " + STORE + "/Departments", "{\"ResourceList\":[{\"Id\":21,\"Name\":\"Drinks\",\"TaxId\":11},"
                    + "{\"Id\":22,\"Name\":\"Bakery\",\"TaxId\":0}]}");
            add.saveButton.performClick();

            String post = lastRequest(gateway, "POST " + STORE + "/Departments");
            assertTrue(post, post.contains("\"Name\":\"Bakery\""));
            await(add::isFinishing);
            returnResult(list, add);
            await(() -> list.departmentAdapter.getItemCount() == 2);
        }
    }

    @Test
    public void addedTaxIsPostedWithItsRateAsTotalAndTheListReloads() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            openCatalog(gateway, RETAIL_TIER);
            TaxListActivity list = Robolectric.buildActivity(TaxListActivity.class).setup().get();
            assertEquals(1, list.adapter.getItemCount());

            list.findViewById(R.id.departments_fab).performClick();
            AddTaxActivity add = openForResult(list, AddTaxActivity.class);
            add.typeInput.setText("City");
            add.nameInput.setText("City tax");
            add.rateInput.setText("2.25");
            gateway.restReply("POST " + STORE + "/taxes", "{\"Id\":12}");
            gateway.restReply("GET " + STORE + "/taxes", "{\"ResourceList\":[{\"Id\":11,\"Name\":\"VAT\",\"Rate\":8.5,\"TotalRate\":8.5},"
                    + "{\"Id\":12,\"Name\":\"City\",\"Rate\":2.25,\"TotalRate\":2.25}]}");
            add.saveButton.performClick();

            String post = lastRequest(gateway, "POST " + STORE + "/taxes");
            assertTrue(post, post.contains("\"Name\":\"City\"") && post.contains("\"Rate\":\"2.25\"")
                    && post.contains("\"TotalRate\":\"2.25\""));
            await(add::isFinishing);
            returnResult(list, add);
            await(() -> list.adapter.getItemCount() == 2);
        }
    }

    @Test
    public void saleItemsAreListedByNameAndAnEditedItemIsPutAndReloaded() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            openCatalog(gateway, RETAIL_TIER);
            SaleItemListActivity list = Robolectric.buildActivity(SaleItemListActivity.class).setup().get();
            assertEquals("Espresso", ((SaleItems) list.saleItemAdapter.getItem(0)).getItemName());

            list.listView.performItemClick(list.listView.getAdapter().getView(1, null, list.listView), 1, 42);
            AddSaleItemActivity edit = openForResult(list, AddSaleItemActivity.class);
            assertEquals("Latte", edit.nameInput.getText().toString());
            edit.priceInput.setText("4.00");
            gateway.restReply("PUT " + STORE + "/SaleItems", "{\"Total\":1,\"Successful\":1,\"Failed\":0}");
            gateway.restReply("GET " + STORE + "/SaleItems", "{\"ResourceList\":[" + item(41, "Latte", 31, 4.0) + "," + item(42, "Espresso", 31, 2.5) + "]}");
            edit.saveButton.performClick();

            String put = lastRequest(gateway, "PUT " + STORE + "/SaleItems");
            assertTrue(put, put.contains("\"Action\":\"u\"") && put.contains("\"Id\":41") && put.contains("\"Name\":\"Latte\"")
                    && put.contains("\"CategoryName\":\"Coffee\""));
            await(edit::isFinishing);
            returnResult(list, edit);
            await(() -> ((SaleItems) list.saleItemAdapter.getItem(1)).getItemSalePrice().getAmount() == 4.0);
        }
    }

    @Test
    public void theDrawersItemCatalogOpensTheCatalogHome() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            LoginTest.startApp();
            LoginTest.openFromMainDrawer(R.id.nav_item_catalog, PriraVioActivity.class);
        }
    }

    @Test
    public void newSaleItemAddedFromTheSaleItemsListIsPostedAsAnAddAndListed() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            openCatalog(gateway, RETAIL_TIER);
            SaleItemListActivity list = Robolectric.buildActivity(SaleItemListActivity.class).setup().get();
            android.view.Menu menu = new android.widget.PopupMenu(list, list.listView).getMenu();
            list.onCreateOptionsMenu(menu);
            list.onOptionsItemSelected(menu.findItem(4));
            AddItemsInstructionActivity instructions = openForResult(list, AddItemsInstructionActivity.class);
            instructions.nextButton.performClick();
            Intent toAdd = shadowOf(instructions).getNextStartedActivity();
            assertTrue(forwardsResult(toAdd)); // the add screen's result goes to the list, as the instructions close
            AddSaleItemActivity add = Robolectric.buildActivity(AddSaleItemActivity.class, toAdd).setup().get();
            add.nameInput.setText("Muffin");
            add.idInput.setText("S51");
            add.priceInput.setText("2.00");
            add.categoryRow.performClick();
            ListView categories = add.categoryDialog.dialog.findViewById(R.id.list);
            categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
            gateway.restReply("POST " + STORE + "/SaleItems", "{\"Total\":1,\"Successful\":1,\"Failed\":0}");
            add.saveButton.performClick();

            String post = lastRequest(gateway, "POST " + STORE + "/SaleItems");
            assertTrue(post, post.contains("[{\"Action\":\"a\",\"CategoryName\":\"Coffee\"") && post.contains("\"SKU\":\"S51\"")
                    && post.contains("\"Name\":\"Muffin\"") && post.contains("\"Amount\":2.0"));
            await(add::isFinishing);
            gateway.restReply("GET " + STORE + "/SaleItems", "{\"ResourceList\":[" + item(41, "Latte", 31, 3.75) + ","
                    + item(42, "Espresso", 31, 2.5) + "," + item(43, "Muffin", 31, 2.0) + "]}");
            // forwarded, it answers the list's request for the instructions
            shadowOf(list).receiveResult(new Intent(list, AddItemsInstructionActivity.class), shadowOf(add).getResultCode(),
                    shadowOf(add).getResultIntent());
            await(() -> list.saleItemAdapter.getCount() == 3 && DataCache.getInstance().saleItems.size() == 3);
        }
    }

    @Test
    public void addItemsLeadsToTheTemplatesAndFromThereToExportAndBulkUpload() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            openCatalog(gateway, RETAIL_TIER);
            AddItemsInstructionActivity instructions = Robolectric.buildActivity(AddItemsInstructionActivity.class).setup().get();
            instructions.templateButton.performClick();
            Intent toTemplates = shadowOf(instructions).getNextStartedActivity();
            assertTrue(forwardsResult(toTemplates));
            UseTemplateActivity templates = Robolectric.buildActivity(UseTemplateActivity.class, toTemplates).setup().get();
            templates.exportCatalogCard.performClick();
            assertEquals(ExportCatalogActivity.class.getName(), LoginTest.nextScreen(templates));
            templates.bulkUploadCard.performClick();
            Intent toUpload = shadowOf(templates).getNextStartedActivity();
            assertEquals(BulkUploadActivity.class.getName(), toUpload.getComponent().getClassName());
            assertTrue(forwardsResult(toUpload)); // the upload's result reaches the sale items list
        }
    }

    @Test
    public void theDrawersMaintenanceOpensTheStorePageWhoseFileInputGetsThePickedFile() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            LoginTest.startApp();
            MaintenanceActivity page = Robolectric.buildActivity(MaintenanceActivity.class,
                    LoginTest.openFromMainDrawer(R.id.nav_maintenance, MaintenanceActivity.class)).setup().get();
            assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith("/store/admin/index.html#/maintenance"));

            Uri[][] picked = new Uri[1][];
            shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, uris -> picked[0] = uris, null);
            ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
            Uri file = Uri.parse("content://media/photo.jpg");
            shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
            assertEquals(file, picked[0][0]);
        }
    }

    @Test
    public void listTheServiceCannotFindShowsAnErrorAndStaysEmpty() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            openCatalog(gateway, RETAIL_TIER);
            DataCache.getInstance().taxes = null; // not cached, so the tax list asks the service
            try (LoopbackGateway empty = new LoopbackGateway()) {
                TaxListActivity list = Robolectric.buildActivity(TaxListActivity.class).setup().get();

                lastRequest(empty, "GET " + STORE + "/taxes");
                // An earlier screen's dialog may still be the latest one, so wait for the error's own.
                await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                        .getMessage().toString().startsWith("Unknown Error : "));
                assertEquals(0, list.adapter.getItemCount());
                assertFalse(list.swipeRefreshLayout.isRefreshing());
            }
        }
    }

    @Test
    public void cartCatalogShowsTheStoresCategoriesAndAddsAnItemToTheCart() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            openCatalog(gateway, RETAIL_TIER);
            // The cart's catalog reads the service's linked form (_embedded lists, _links to each category's items).
            gateway.restReply("GET /retail/stores", "{\"_embedded\":{\"stores\":[{\"id\":7,\"name\":\"Main\"}]}}");
            gateway.restReply("GET " + STORE + "/categories", "{\"_embedded\":{\"categories\":[{\"id\":31,\"name\":\"Coffee\","
                    + "\"_links\":{\"saleitems\":{\"href\":\"stores/7/categories/31/saleitems\"}}}]}}");
            String items = "{\"_embedded\":{\"saleitems\":[{\"id\":41,\"name\":\"Latte\",\"salePriceCount\":1,\"_embedded\":{\"saleprice\":"
                    + "{\"id\":1,\"name\":\"Retail\",\"amount\":3.75,\"taxAmount\":0,\"totalAmount\":3.75,\"_links\":{\"self\":{\"href\":\"x\"}}}}}]}}";
            gateway.restReply("GET " + STORE + "/categories/31/saleitems", items);
            gateway.restReply("GET " + STORE + "/saleitems", items);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (service.getComponent().getClassName().equals(AnetService.class.getName())) {
                    LoginTest.runService(service);
                }
            }

            assertTrue(gateway.requests.contains("GET " + STORE + "/categories/31/saleitems "));
            CategoryListFragment categories = (CategoryListFragment) ((TabPagerAdapter) main.tabsFragment.viewPager.adapter).fragments.get(1);
            assertEquals(1, categories.categoryAdapter.getItemCount());
            SaleItemsFragment allItems = (SaleItemsFragment) ((TabPagerAdapter) main.tabsFragment.viewPager.adapter).fragments.get(2);
            assertEquals(1, allItems.adapter.getItemCount());
            assertEquals(android.view.View.VISIBLE, allItems.contentView.getVisibility());
            categories.categoryList.getChildAt(0).findViewById(R.id.ll_container).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(CategoryItemListActivity.class.getName(), opened.getComponent().getClassName());
            CategoryItemListActivity list = Robolectric.buildActivity(CategoryItemListActivity.class, opened).setup().get();
            assertEquals(1, list.categoryItems.size());
            SaleItem latte = (SaleItem) list.categoryItems.get(0);
            assertEquals("Latte", latte.getName());
            assertEquals(0, new BigDecimal("3.75").compareTo(latte.getTotalAmount()));
            int inCart = CartTotals2.EMPTY.items.size();
            list.itemList.getChildAt(0).findViewById(R.id.ib_addItem).performClick();
            assertEquals(inCart + 1, CartTotals2.EMPTY.items.size());
            CartEntry added = (CartEntry) CartTotals2.EMPTY.items.get(inCart);
            assertEquals("Latte", added.name);
            assertEquals(0, new BigDecimal("3.75").compareTo(added.price));
        }
    }

    @Test
    public void exportWritesTheCatalogAsCsvWithCategoryAndTaxNames() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            openCatalog(gateway, RETAIL_TIER);
            gateway.restReply("GET /retail/BulkUploadFileFormat", FORMAT);
            File downloads = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
            downloads.mkdirs();
            ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
            ExportCatalogActivity export = Robolectric.buildActivity(ExportCatalogActivity.class).setup().get();
            await(() -> DataCache.getInstance().categoryNames != null && DataCache.getInstance().taxNames != null);
            export.exportButton.performClick();

            // The file is whole once the export's own toast is up; an earlier screen's toast may be the latest before that.
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Catalog exported to "));
            assertEquals(1, downloads.list().length);
            List<String> lines = Files.readAllLines(new File(downloads, downloads.list()[0]).toPath());
            assertEquals("Id,SKU,Name,UPC,Category,Tax,Available,Price,Image,Action", lines.get(0));
            assertEquals("41,S41,Latte, ,Coffee,VAT,true,3.75, , ", lines.get(1));
            assertEquals(3, lines.size());
        }
    }

    @Test
    public void importedCsvIsParsedAndItsRowsAreSentToTheStore() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            BulkUploadActivity upload = uploadCsv(gateway, "Id,SKU,Name,UPC,Category,Tax,Available,Price,Image,Action\n"
                    + "0,S51,Muffin, ,Bakery,VAT,true,2.00, ,a\n41,S41,Latte, ,Coffee,VAT,true,4.00, ,u\n");
            Intent parse = startedService(ParseCSVDataService.class);
            // the service handles a second queued import on the same instance; it holds that file's rows alone
            ParseCSVDataService parser = Robolectric.buildIntentService(ParseCSVDataService.class, parse).create().get();
            parser.onHandleIntent(parse);
            parser.onHandleIntent(parse);
            shadowOf(Looper.getMainLooper()).idle();

            ImportSKUActivity review = openForResult(upload, ImportSKUActivity.class);
            assertEquals("2 out of 2 items", review.countText.getText().toString());
            gateway.restReply("POST " + STORE + "/SaleItems", "{\"Total\":1,\"Successful\":1,\"Failed\":0}");
            gateway.restReply("PUT " + STORE + "/SaleItems", "{\"Total\":1,\"Successful\":1,\"Failed\":0}");
            review.uploadButton.performClick();

            String added = lastRequest(gateway, "POST " + STORE + "/SaleItems");
            String updated = lastRequest(gateway, "PUT " + STORE + "/SaleItems");
            assertTrue(added, added.contains(" [{\"Action\":\"a\",\"CategoryName\":\"Bakery\"") && added.contains("\"Name\":\"Muffin\""));
            assertTrue(updated, updated.contains(" [{\"Action\":\"u\"") && updated.contains("\"Id\":41") && updated.contains("\"Amount\":4.0"));
            // The upload's progress dialog shows first; the answer's dialog replaces it.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && "All the items were imported.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            await(review::isFinishing);
            returnResult(upload, review);
            assertTrue(upload.isFinishing());
            // the sale items list that the upload was opened for reloads
            assertTrue(shadowOf(upload).getResultIntent().getBooleanExtra("KEY_INTENT_EXTRA_ITEM_EDIT", false));
        }
    }

    @Test
    public void csvThatCannotBeReadOrHoldsOtherCharactersIsReportedAsAnError() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            uploadCsv(gateway, "Id,SKU,Name,UPC,Category,Tax,Available,Price,Image,Action\n"
                    + "0,S51,Muffin, ,Bakery,VAT,true,2.00, ,a\n");
            Intent parse = startedService(ParseCSVDataService.class);
            // the file is gone by the time the service opens it
            File csv = new File(parse.getStringExtra("key_csv_file_path"));
            assertTrue(csv.delete());
            ParseCSVDataService parser = Robolectric.buildIntentService(ParseCSVDataService.class, parse).create().get();
            parser.onHandleIntent(parse);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("File could not be read, Please check the file and try again",
                    String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            // a row with a character outside the allowed set, sent with no result receiver
            Files.write(csv.toPath(), "Id,SKU,Name\n0,S51,Muffin\u00e9\n".getBytes("UTF-8"));
            parser.onHandleIntent(new Intent().putExtra("key_csv_file_path", csv.getPath()));
        }
    }

    @Test
    public void csvWhoseColumnsDifferFromTheFormatIsRefusedUnparsed() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            BulkUploadActivity upload = uploadCsv(gateway, "SKU,Name,Price\nS51,Muffin,2.00\n");

            assertEquals(null, startedService(ParseCSVDataService.class));
            assertTrue(upload.dialog.isShowing());
            assertFalse(upload.uploadButton.isEnabled());
        }
    }

    @Test
    public void rowsTheServiceRefusesCanBeFixedOnTheFixErrorsScreen() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            BulkUploadActivity upload = uploadCsv(gateway, "Id,SKU,Name,UPC,Category,Tax,Available,Price,Image,Action\n"
                    + "0,S51,Muffin, ,Bakery,VAT,true,2.00, ,a\n0,S52,Scone, ,Bakery,VAT,true,1.50, ,a\n");
            Intent parse = startedService(ParseCSVDataService.class);
            Robolectric.buildIntentService(ParseCSVDataService.class, parse).create().get().onHandleIntent(parse);
            shadowOf(Looper.getMainLooper()).idle();
            ImportSKUActivity review = openForResult(upload, ImportSKUActivity.class);
            gateway.restReply("POST " + STORE + "/SaleItems", "{\"Total\":2,\"Successful\":1,\"Failed\":1,\"SaleItems\":["
                    + "{\"Status\":\"Successful\",\"SaleItem\":{\"Action\":\"a\",\"SKU\":\"S51\",\"Name\":\"Muffin\"}},"
                    + "{\"Status\":\"Failed\",\"SaleItem\":{\"Action\":\"a\",\"SKU\":\"S52\",\"Name\":\"Scone\",\"CategoryName\":\"Bakery\"},"
                    + "\"Errors\":[{\"ErrorCode\":\"ERR003\",\"ReasonCode\":\"INVALID\",\"Field\":\"CategoryName\",\"Message\":\"Unknown category\"}]}]}");
            review.uploadButton.performClick();

            await(() -> review.fixErrorsDialog != null && review.fixErrorsDialog.isShowing());
            review.fixErrorsDialog.dialog.findViewById(R.id.import_sku_fix_errors).performClick();
            Intent fix = shadowOf(review).getNextStartedActivity();
            assertEquals(FixImportErrorsActivity.class.getName(), fix.getComponent().getClassName());
            FixImportErrorsActivity fixing = Robolectric.buildActivity(FixImportErrorsActivity.class, fix).setup().get();
            assertEquals(1, fixing.importResponse.getSaleItemsList().size());
            assertEquals("Scone", fixing.nameInput.getText().toString());
            assertEquals("Unknown category", fixing.categoryLabel.getText().toString());
            await(() -> fixing.categoryList.contains("Coffee"));
            fixing.categoryText.performClick();
            ListView categories = (ListView) shadowOf(fixing.categoryDialog).getView();
            int coffee = fixing.categoryList.indexOf("Coffee");
            categories.performItemClick(categories.getAdapter().getView(coffee, null, categories), coffee, 0);
            gateway.restReply("POST " + STORE + "/SaleItems", "{\"Total\":1,\"Successful\":1,\"Failed\":0}");
            assertTrue(fixing.saveButton.isEnabled());
            fixing.saveButton.performClick();

            await(() -> gateway.requests.stream().filter(r -> r.startsWith("POST " + STORE + "/SaleItems")).count() == 2);
            String fixed = lastRequest(gateway, "POST " + STORE + "/SaleItems");
            assertTrue(fixed, fixed.contains("[{\"Action\":\"a\",\"CategoryName\":\"Coffee\"") && fixed.contains("\"SKU\":\"S52\""));
            await(fixing::isFinishing);
        }
    }
}
