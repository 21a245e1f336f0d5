package requests;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.authorize.ApiFactory;
import app.callbacks.AppController;
import app.callbacks.StoreListener;
import app.input.ExportCallback;
import cache.DataCache;
import headset.HeadsetCallback;
import net.gartelix.aim.emv.AimResultReceiver;
import net.gartelix.mobilemerchantandroid.FixImportErrorsActivity;
import net.gartelix.sku.ApiOperation;
import net.gartelix.sku.ApiRequest;
import net.gartelix.sku.CurveHolder;
import net.gartelix.sku.bulkupload.datamodel.CSVDataItem;
import net.gartelix.sku.bulkupload.datamodel.CSVFileFormatResponse;
import net.gartelix.sku.bulkupload.datamodel.CategoryResponse;
import net.gartelix.sku.bulkupload.datamodel.CategoryResponseItem;
import net.gartelix.sku.bulkupload.datamodel.ImportBulkItemResponse;
import net.gartelix.sku.bulkupload.datamodel.ImportDataSaleItem;
import net.gartelix.sku.bulkupload.datamodel.TaxResponse;
import net.gartelix.sku.bulkupload.datamodel.TaxResponseItem;
import net.gartelix.sku.result.Result;

/**
 * SKU catalog requests of one screen (context) for one merchant login and device, against the
 * sandbox or production catalog service. Requests run on a worker thread; results are cached in
 * cache.DataCache or handed to the screen or callback on the main thread. As a HeadsetCallback it
 * also routes the CSV parsing service's results (code 1008) to its transport.
 */
public class RequestFactory extends HeadsetCallback {
    /**
     * One Gson instance is shared by every factory and worker thread. Gson instances are
     * thread-safe.
     */
    private static final Gson GSON = new Gson();

    public final Context context;
    public final boolean sandbox;
    public final String loginId;
    public final String deviceId;
    /** Receiver a background service reports to; its target is this factory. */
    public AimResultReceiver resultReceiver;

    public RequestFactory(Context context, boolean sandbox, String loginId, String deviceId) {
        this.context = context;
        this.sandbox = sandbox;
        this.loginId = loginId;
        this.deviceId = deviceId;
    }

    public static RequestFactory create(Context context, boolean sandbox, String loginId, String deviceId) {
        return new RequestFactory(context, sandbox, loginId, deviceId);
    }

    public static RequestFactory newRequest(Context context, boolean sandbox, String loginId, String deviceId) {
        return create(context, sandbox, loginId, deviceId);
    }

    private String baseUrl() {
        // sandbox picks the test base URL, otherwise production. Paths are appended to it exactly
        // as send receives them.
        return env.Environment2.local(sandbox ? ApiFactory.testRetrofit.baseUrl : ApiFactory.productionRetrofit.baseUrl);
    }

    /** path when it names a store ("stores/…"), otherwise the current store's path. */
    private static String storePath(String path) {
        // A path like "stores/7/x" is used as is. Otherwise the configured endpoint is used, else
        // "stores/" plus storeId, giving "stores/0" when there is no config.
        if (path != null && path.startsWith("stores/")) {
            return path;
        }
        return AppController.skuConfig != null && AppController.skuConfig.endpoint != null
                ? AppController.skuConfig.endpoint : "stores/" + (AppController.skuConfig == null ? 0 : AppController.skuConfig.storeId);
    }

    private static void onMain(Runnable runnable) {
        // Runnables posted here run on the main thread in posting order.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void inBackground(Runnable runnable) {
        // Each call starts its own thread. Nothing limits how many run at once or orders them
        // against each other.
        new Thread(runnable, "RequestFactory").start();
    }

    /**
     * Sends one JSON request; returns the reply body for a 2xx status and throws IOException
     * with the status otherwise.
     */
    private String send(String method, String path, String authorization, Object body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        try {
            connection.setRequestMethod(method);
            // Connect and read each time out after 60 seconds. A timeout surfaces as an
            // IOException, which every caller here swallows.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            if (body != null) {
                byte[] content = GSON.toJson(body).getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // The length must be the UTF-8 byte count, not the character count, because a
                // non-ASCII character encodes to several bytes.
                connection.setFixedLengthStreamingMode(content.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(content);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // The token header is read before the status check, so a token sent with an error
            // reply is still stored.
            String token = connection.getHeaderField("X-SessionToken");
            if (token != null) {
                AppController.refreshCredentials(token);
                app.net.ApiClient.sessionToken = token;
                app.net.ApiClient.setSession(token);
            }
            if (code < 200 || code >= 300) {
                // The status travels in the message, for example "RESPONSE_CODE:401".
                throw new IOException("RESPONSE_CODE:" + code);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                // The body is decoded only after every byte is read, so a multibyte character
                // split across two chunks still decodes correctly.
                return buffer.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // The finally block releases the connection on every exit, including thrown errors.
            connection.disconnect();
        }
    }

    /**
     * Fetches the merchant's stores and hands them to the screen when it is a StoreListener (both
     * null on failure). Off the main thread the fetch runs on the calling thread.
     */
    public void fetchStore(final String authorization, final String path) {
        // Network calls are not allowed on the main thread, so from there the fetch moves to a
        // worker. From any other thread this call blocks until the stores are loaded, and delivery
        // is still posted to main.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            fetchStoreAsync(authorization, path);
            return;
        }
        deliverStores(loadStores());
    }

    /** Fetches the merchant's stores on a worker thread; see fetchStore. */
    public void fetchStoreAsync(String authorization, String path) {
        inBackground(new Runnable() {
            @Override
            public void run() {
                deliverStores(loadStores());
            }
        });
    }

    private Result loadStores() {
        try {
            ApiRequest request = new ApiRequest();
            request.config = AppController.skuConfig;
            request.operation = ApiOperation.GET_ALL_STORES;
            request.offset = 0;
            request.filter = "";
            return CurveHolder.toResult(request);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void deliverStores(final Result result) {
        // A screen that is not a StoreListener receives nothing, even though the load has already
        // run.
        if (!(context instanceof StoreListener)) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                // Both arguments are null when the load failed or returned no store list.
                ArrayList stores = result != null ? result.getAllStores() : null;
                ((StoreListener) context).onStores(stores, stores != null ? result : null);
            }
        });
    }

    /** Caches the store's category names by id, and offers them on a fix-errors screen. */
    public void fetchCategories(final String authorization, final String path) {
        inBackground(new Runnable() {
            @Override
            public void run() {
                // Any failure (network, a non-2xx status or bad JSON) leaves the cache and the
                // screen as they were.
                try {
                    CategoryResponse response = GSON.fromJson(send("GET", storePath(path) + "/categories", authorization, null),
                            CategoryResponse.class);
                    final HashMap names = new HashMap();
                    if (response != null && response.getCategoryItemsList() != null) {
                        for (CategoryResponseItem item : response.getCategoryItemsList()) {
                            // Ids are cast to int keys. A later item with the same key replaces
                            // the earlier name.
                            names.put((int) item.getId(), item.getName());
                        }
                    }
                    // Both cache fields get the same map object.
                    DataCache.getInstance().categoryMap = names;
                    DataCache.getInstance().categoryNames = names;
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (context instanceof FixImportErrorsActivity) {
                                FixImportErrorsActivity screen = (FixImportErrorsActivity) context;
                                // Names are appended to what the list already holds, so a repeated
                                // fetch adds them again.
                                screen.categoryList.addAll(names.values());
                                if (screen.categoryAdapter != null) {
                                    screen.categoryAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    /** Caches the store's tax names by id, and offers them on a fix-errors screen. */
    public void fetchTaxTypes(final String authorization, final String path) {
        inBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    TaxResponse response = GSON.fromJson(send("GET", storePath(path) + "/taxes", authorization, null),
                            TaxResponse.class);
                    final HashMap names = new HashMap();
                    if (response != null && response.getTaxItemsList() != null) {
                        for (TaxResponseItem item : response.getTaxItemsList()) {
                            names.put((int) item.getId(), item.getName());
                        }
                    }
                    DataCache.getInstance().taxMap = names;
                    DataCache.getInstance().taxNames = names;
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (context instanceof FixImportErrorsActivity) {
                                FixImportErrorsActivity screen = (FixImportErrorsActivity) context;
                                screen.taxList.addAll(names.values());
                                if (screen.taxAdapter != null) {
                                    screen.taxAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    /** Prefetches the store's categories for adding items. */
    public void enqueue(String authorization, String path) {
        fetchCategories(authorization, path);
    }

    /** Prefetches the store's tax types for adding items in bulk. */
    public void enqueueBulk(String authorization, String path) {
        fetchTaxTypes(authorization, path);
    }

    /** Caches the CSV file format used for exports. */
    public void fetchExportFormat(final String authorization, String path) {
        inBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The format is fetched from the base URL rather than a store path, so it does
                    // not depend on the current store.
                    DataCache.getInstance().csvFormat = GSON.fromJson(send("GET", "BulkUploadFileFormat", authorization, null),
                            CSVFileFormatResponse.class);
                } catch (Exception e) {
                }
            }
        });
    }

    /** Caches the category and tax names that exported rows are written with. */
    public void fetchExportCatalog(String authorization, String path) {
        // The two fetches run on separate threads, and either may finish first.
        fetchCategories(authorization, path);
        fetchTaxTypes(authorization, path);
    }

    /**
     * Sends the fixed rows to the store's sale items as importItems does; callback gets 1101 when all
     * were saved and 1104 otherwise.
     */
    public void uploadSaleItems(ArrayList items, ExportCallback callback, String authorization, String path) {
        importItems(items, callback, authorization, path);
    }

    /**
     * Sends the items to the store's sale items (see sendBatches). callback gets 1101 when no item
     * failed, else 1104.
     */
    public void importItems(final ArrayList items, final ExportCallback callback, final String authorization, String path) {
        final String target = storePath(path) + "/SaleItems";
        inBackground(new Runnable() {
            @Override
            public void run() {
                // An empty failed list means no row was reported Failed or Discarded. The per-row
                // results are dropped here.
                final int result = sendBatches(items, target, authorization, new ArrayList()).isEmpty() ? 1101 : 1104;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // The callback runs on the main thread, and its second argument is always
                        // null.
                        callback.onExportFinished(result, null);
                    }
                });
            }
        });
    }

    /**
     * Sends the rows to target as the import service does: the new rows posted, the rows that
     * update ("u") put, in lists of at most 20 numbered by RefId (1001 on for adds, 2001 on for
     * updates). The service's word on each row goes into results, a row of a list it refused as
     * "Failed"; returns the rows that failed or were discarded.
     */
    private ArrayList sendBatches(ArrayList rows, String target, String authorization, ArrayList results) {
        ArrayList adds = new ArrayList();
        ArrayList updates = new ArrayList();
        // Every row must be a CSVDataItem. An action of "u" in any case, with surrounding spaces
        // allowed, is an update. Every other action, including null, is an add.
        for (Object row : rows) {
            String action = ((CSVDataItem) row).getAction();
            (action != null && action.trim().equalsIgnoreCase("u") ? updates : adds).add(row);
        }
        ArrayList failed = new ArrayList();
        for (ArrayList kind : new ArrayList[]{adds, updates}) {
            for (int start = 0; start < kind.size(); start += 20) {
                // Worked example: 45 adds are sent as lists of 20, 20 and 5 with RefIds 1001, 1002
                // and 1003. The first update list then gets RefId 2001.
                List batch = kind.subList(start, Math.min(start + 20, kind.size()));
                int refId = (kind == adds ? 1001 : 2001) + start / 20;
                ImportBulkItemResponse response = null;
                try {
                    response = GSON.fromJson(send(kind == adds ? "POST" : "PUT", target + "?RefId=" + refId, authorization, batch),
                            ImportBulkItemResponse.class);
                } catch (Exception e) {
                }
                // A reply with no per-row list but a zero failed count adds nothing, so its rows
                // are not counted as failed.
                if (response != null && response.getSaleItemsList() != null) {
                    results.addAll(response.getSaleItemsList());
                } else if (response == null || response.getFailedItems() > 0) {
                    for (Object row : batch) {
                        ImportDataSaleItem refused = new ImportDataSaleItem();
                        refused.setStatus("Failed");
                        refused.setSaleItem((CSVDataItem) row);
                        results.add(refused);
                    }
                }
            }
        }
        // This scans the whole results list, including any entries the caller put in before.
        for (Object result : results) {
            String status = ((ImportDataSaleItem) result).getStatus();
            if ("Failed".equals(status) || "Discarded".equals(status)) {
                failed.add(((ImportDataSaleItem) result).getSaleItem());
            }
        }
        return failed;
    }

    /**
     * Imports the parsed rows into the current store (see sendBatches). The service's word on each
     * row is kept in DataCache.bulkResponse for the fix-errors screen; callback gets 1013 when
     * every row was imported, else 1014.
     */
    public void importSkus(final ArrayList rows, final ExportCallback callback, final String authorization, String path) {
        final String target = storePath(path) + "/SaleItems";
        inBackground(new Runnable() {
            @Override
            public void run() {
                ImportBulkItemResponse response = new ImportBulkItemResponse();
                // sendBatches fills this list in place, so the cached response holds every row's
                // status.
                response.setSaleItemsList(new ArrayList());
                final int result = sendBatches(rows, target, authorization, response.getSaleItemsList()).isEmpty() ? 1013 : 1014;
                // The response is cached before the callback is posted, so it is already in place
                // when the screen gets the result.
                DataCache.getInstance().bulkResponse = response;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onExportFinished(result, null);
                    }
                });
            }
        });
    }
}
