/*
 * Splits the cached CSV items into an add list and an update list by their action letter, then
 * sends each list to the store's SaleItems endpoint in batches of 20, with POST for adds and PUT
 * for updates. Each request carries its own RefId query value. Each response is parsed with Gson,
 * stamped with its action and stored by its ref id. The add phase always runs before the update
 * phase, and each phase ends by setting its finished flag and sending message 1001 through the
 * handler. An IOException from a request goes to handleIoError, which sets hasError, so no later
 * batch in either phase is sent, and reports a status through reportStatus.
 */
package net.gartelix.sku.bulkupload.services;

import app.authorize.ApiFactory;
import app.authorize.ApiService;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import app.adapter.UiMessageHandler;

import com.google.gson.Gson;

import cache.DataCache;

import app.net.ApiClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import net.gartelix.sku.bulkupload.datamodel.CSVDataItem;
import net.gartelix.sku.bulkupload.datamodel.ImportBulkItemResponse;
import net.gartelix.sku.bulkupload.datamodel.ImportDataSaleItem;

/**
 * Service to import item data to server as a batch.
 */
public class ImportCSVDataService extends IntentService {

    public ResultReceiver mResultReceiver;

    /**
     * A fresh Bundle is made for each intent, and reportStatus writes the import status code and
     * message into it.
     */
    public Bundle mBundle;

    /**
     * Filled from the cache in onHandleIntent and cleared at the start of each intent; the entries
     * are the cached objects themselves, and adds have their system id set to 0.
     */
    public final ArrayList<CSVDataItem> addItems = new ArrayList<>();

    public final ArrayList<CSVDataItem> updateItems = new ArrayList<>();

    /**
     * Number of requests the add phase sends, ceil(size / 20); for example 45 items give 3. It is
     * only set when there are add items, so otherwise it keeps the value from an earlier intent.
     */
    public int addBatchCount;

    public int updateBatchCount;

    /**
     * Keyed by the ref id read back from the response body, so a later response with the same ref
     * id replaces the earlier one.
     */
    public final HashMap<String, ImportBulkItemResponse> addResponses = new HashMap<>();

    public final HashMap<String, ImportBulkItemResponse> updateResponses = new HashMap<>();

    /**
     * Holds the last add response parsed; a batch whose request throws leaves the previous value
     * in place.
     */
    public ImportBulkItemResponse addResponse;

    public ImportBulkItemResponse updateResponse;

    public ImportBulkItemResponse response;

    /**
     * Set at the end of its phase, or by reportStatus on an I/O error.
     */
    public boolean addsFinished;

    public boolean updatesFinished;

    /**
     * Set by handleIoError; both batch loops and both remainder requests check it, so one failure
     * stops everything still to be sent in this intent.
     */
    public boolean hasError;

    /**
     * Carries message 1001 after each phase and after each reported error.
     */
    public final UiMessageHandler handler = new UiMessageHandler(28, this);

    public ApiService apiService;

    /**
     * Read from the intent; it selects the host in buildSaleItemsUrl and is passed to ApiFactory
     * and ApiClient.request.
     */
    public boolean isSandbox;

    /**
     * IntentService uses this name for its worker thread.
     */
    public ImportCSVDataService() {
        super("ImportCSVDataService");
    }

    /**
     * Writes the action letter onto the sale item inside each entry of a parsed response. A null
     * response, or a null or empty list, leaves everything unchanged.
     */
    public static void applyAction(final ImportBulkItemResponse response, final String action) {
        if(response != null) {
            final ArrayList<ImportDataSaleItem> saleItemsList = response.getSaleItemsList();
            if (saleItemsList != null && saleItemsList.size() > 0) {
                for (final ImportDataSaleItem item : saleItemsList) {
                    item.getSaleItem().setAction(action);
                }
            }
        }
    }

    /**
     * Builds a new list holding the same item objects at startIndex through startIndex + batchSize
     * - 1. For example, 45 items with start 40 and size 5 give indices 40 to 44. A range past the
     * end makes ArrayList.get throw IndexOutOfBoundsException.
     */
    public static ArrayList<CSVDataItem> copyBatch(final ArrayList<CSVDataItem> items, int startIndex,
            int batchSize) {
        final ArrayList<CSVDataItem> copyItemList = new ArrayList<>();
        for (int index = 0; index < batchSize; index++, startIndex++) {
            copyItemList.add(items.get(startIndex));
        }
        return copyItemList;
    }

    public final String buildSaleItemsUrl(final int storeId, final int refId) {
        Uri.Builder builder = new Uri.Builder();
        if (isSandbox) {
            builder.scheme("https").authority("apitest.gateway.example").appendPath("retail")
                    .appendPath("stores").appendPath(Integer.valueOf(storeId).toString())
                    .appendPath("SaleItems").appendQueryParameter("RefId", Integer.valueOf
                    (refId).toString());
        } else {
            builder.scheme("https").authority("api.gateway.example").appendPath("retail")
                    .appendPath("stores").appendPath(Integer.valueOf(storeId).toString())
                    .appendPath("SaleItems").appendQueryParameter("RefId", Integer.valueOf
                    (refId).toString());
        }
        // The string goes through java.net.URL. If that constructor throws MalformedURLException,
        // url stays null and an empty string is returned.
        URL url = null;
        try {
            url = new URL(builder.build().toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url != null) {
            return url.toString();
        }
        return "";
    }

    /**
     * Pulls a status code from the exception message, which must be of the form "text:code" with
     * exactly one colon, and maps it to a status. For example, "Error:401" gives code 401, which
     * reports 1015. "Error:408" reports 1017. A message with no number, a space before the number,
     * or two colons keeps code 0, which reports 1014.
     */
    public final void handleIoError(final IOException e) {

        // Set before reporting, so the calling loop sends no further batch once this one has
        // failed.
        hasError = true;
        final String message = e.getMessage();
        int responseCode = 0;
        if (message != null && !message.isEmpty()) {
            // the message carries the HTTP status code after a colon
            final String tokens[] = message.split(":");
            if (tokens != null && tokens.length == 2) {
                try {
                    responseCode = Integer.parseInt(tokens[1]);
                } catch (Exception exception) {
                    // not a numeric status code, keep 0
                }
            }
        }
        switch (responseCode) {
        case 401:
        case 407:
            reportStatus(1015, "Session Expired!");
            break;

        case 408:
            reportStatus(1017, "Connection Timeout!");
            break;

        default:
            reportStatus(1014, "Operation Failed");
            break;
        }
    }

    /**
     * Marks both phases finished, so any listener sees the import as over, then sends 1001.
     * mBundle must already be set, which onHandleIntent does before any request is made.
     */
    public final void reportStatus(final int statusCode, final String statusMsg) {

        addsFinished = true;
        updatesFinished = true;
        mBundle.putInt("KEY_CSV_IMPORT_STATUS_CODE", statusCode);
        mBundle.putString("KEY_CSV_IMPORT_STATUS_MSG", statusMsg);
        handler.sendEmptyMessage(1001);
    }

    @Override
    public final void onHandleIntent(final Intent intent) {

        // Fields are instance state, and IntentService reuses the same instance for intents queued
        // while it is running, so the item lists and the error and phase flags are reset here; the
        // response maps keep entries from earlier imports.
        mResultReceiver = intent.getParcelableExtra("key_result_receiver");
        mBundle = new Bundle();
        hasError = false;
        addsFinished = updatesFinished = false;
        addItems.clear();
        updateItems.clear();

        // The action is trimmed and compared case-insensitively. For example, " A " becomes an add
        // and "u" becomes an update, while a null action or any other letter drops the item.
        final ArrayList<CSVDataItem> cachedItems = DataCache.getInstance().items;
        ArrayList<CSVDataItem> csvDataItemsToAddOrUpdate = cachedItems;
        if (csvDataItemsToAddOrUpdate != null && csvDataItemsToAddOrUpdate.size() > 0) {
            for (final CSVDataItem item : csvDataItemsToAddOrUpdate) {
                if (item.getAction() != null) {
                    if (item.getAction().trim().equalsIgnoreCase("u")) {
                        updateItems.add(item);
                    } else if (item.getAction().trim().equalsIgnoreCase("a")) {
                        // Adds always go out with system id 0, whatever the CSV row held.
                        item.setSystemId(0L);
                        addItems.add(item);
                    }
                }
            }
        }

        // get session token

        ApiClient.sessionToken = intent.getStringExtra("key_sku_session_token");
        final int storeId = intent.getIntExtra("key_sku_store_id", 0);

        isSandbox = intent.getBooleanExtra("key_sku_is_sandbox", false);
        // If the factory returns null, no request is sent, neither finished flag is set and no
        // message goes out.
        apiService = (ApiService) ApiFactory.create(isSandbox);
        if (apiService != null) {


            if (addItems != null && addItems.size() > 0) {
                final int size = addItems.size();
                // batches counts only the full groups of 20. For example, 45 items give batches =
                // 2 with a remainder of 5, so addBatchCount is 3.
                final int batches = size / 20;
                if (size % 20 == 0) {
                    addBatchCount = batches;
                } else {
                    addBatchCount = batches + 1;
                }
                int index = 0;
                int batchCount = 1;
                // add batches use reference ids starting at 1001
                int refId = 1001;

                // Each pass sends one full batch, then moves index on by 20 and refId on by 1,
                // even when the request failed; the hasError check then ends the loop.
                while ((batchCount <= batches) && !hasError) {
                    final ArrayList<CSVDataItem> items =
                            copyBatch(addItems, index, 20);
                    try {
                        String sessionTokenToUse = ApiClient.sessionToken;
                        String url = buildSaleItemsUrl(storeId, refId);

                        // If serialization throws, the payload stays empty and the request is
                        // still sent.
                        String payloadJson = "";
                        try {
                            payloadJson = new Gson().toJson(items);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                        // An IOException thrown here skips the parsing below and goes to
                        // handleIoError. A null body leaves response null.
                        String responseJson = ApiClient.request(url, sessionTokenToUse, payloadJson, "POST",
                                isSandbox);

                        ImportBulkItemResponse response = null;
                        if (responseJson != null) {
                            try {
                                // A body that Gson cannot parse leaves response null, which
                                // applyAction accepts.
                                response = new Gson().fromJson(responseJson, ImportBulkItemResponse.class);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            applyAction(response, "a");
                        }

                        addResponse = response;
                        if (addResponse != null) {
                            addResponses.put(addResponse.getRefId(), addResponse);
                        }
                    } catch (final IOException e) {

                        handleIoError(e);
                    }

                    batchCount++;
                    index = index + 20;
                    refId = refId + 1;
                }

                // Sends the leftover items, starting at index batches * 20. For 45 items that is 5
                // items from index 40 with refId 1003. When size is a multiple of 20, index equals
                // size and this is skipped.
                if (index < size && !hasError) {
                    final ArrayList<CSVDataItem> items =
                            copyBatch(addItems, index, size - (batches * 20));

                    try {

                        String sessionTokenToUse = ApiClient.sessionToken;
                        String url = buildSaleItemsUrl(storeId, refId);

                        String payloadJson = "";
                        try {
                            payloadJson = new Gson().toJson(items);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        String responseJson = ApiClient.request(url, sessionTokenToUse, payloadJson, "POST",
                                isSandbox);

                        ImportBulkItemResponse response = null;
                        if (responseJson != null) {
                            try {
                                response = new Gson().fromJson(responseJson, ImportBulkItemResponse.class);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            applyAction(response, "a");
                        }

                        addResponse = response;
                        if (addResponse != null) {
                            addResponses.put(addResponse.getRefId(), addResponse);
                        }
                    } catch (final IOException e) {

                        handleIoError(e);
                    }
                }
                // Reached even after an error, so the handler then gets 1001 both from
                // reportStatus and from here.
                addsFinished = true;
                handler.sendEmptyMessage(1001);
            } else {

                addsFinished = true;
                handler.sendEmptyMessage(1001);
            }

            // This phase still runs after a failed add, but hasError blocks every request in it,
            // so it only sets the flag and sends 1001.
            if (updateItems != null && updateItems.size() > 0) {
                final int size = updateItems.size();
                final int batches = size / 20;
                if (size % 20 == 0) {
                    updateBatchCount = batches;
                } else {
                    // For example, 20 updates give 1 batch and 21 give 2.
                    updateBatchCount = batches + 1;
                }
                int index = 0;
                int batchCount = 1;
                // update batches use reference ids starting at 2001
                int refId = 2001;

                // Same batching as the add loop, with the PUT method and the "u" action.
                while ((batchCount <= batches) && !hasError) {
                    final ArrayList<CSVDataItem> items =
                            copyBatch(updateItems, index, 20);

                    try {

                        String sessionTokenToUse = ApiClient.sessionToken;
                        String url = buildSaleItemsUrl(storeId, refId);

                        String payloadJson = "";
                        try {
                            payloadJson = new Gson().toJson(items);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        // Update batches use PUT against the same URL form as adds.
                        String responseJson = ApiClient.request(url, sessionTokenToUse, payloadJson, "PUT",
                                isSandbox);

                        ImportBulkItemResponse response = null;
                        if (responseJson != null) {
                            try {
                                response = new Gson().fromJson(responseJson, ImportBulkItemResponse.class);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            applyAction(response, "u");
                        }

                        updateResponse = response;
                        if (updateResponse != null) {
                            updateResponses.put(updateResponse.getRefId(), updateResponse);
                        }
                    } catch (final IOException e) {

                        handleIoError(e);
                    }

                    batchCount++;
                    index = index + 20;
                    refId = refId + 1;
                }

                // Leftover updates, sent from index batches * 20 with the next update ref id.
                if (index < size && !hasError) {
                    final ArrayList<CSVDataItem> items =
                            copyBatch(updateItems, index, size - (batches * 20));
                    try {

                        String sessionTokenToUse = ApiClient.sessionToken;
                        String url = buildSaleItemsUrl(storeId, refId);

                        String payloadJson = "";
                        try {
                            payloadJson = new Gson().toJson(items);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        String responseJson = ApiClient.request(url, sessionTokenToUse, payloadJson, "PUT",
                                isSandbox);

                        ImportBulkItemResponse response = null;
                        if (responseJson != null) {
                            try {
                                response = new Gson().fromJson(responseJson, ImportBulkItemResponse.class);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            applyAction(response, "u");
                        }

                        updateResponse = response;
                        if (updateResponse != null) {
                            updateResponses.put(updateResponse.getRefId(), updateResponse);
                        }
                    } catch (final IOException e) {

                        handleIoError(e);
                    }

                }
                // Set even when an error stopped the updates, as in the add phase.
                updatesFinished = true;
                handler.sendEmptyMessage(1001);
            } else {

                updatesFinished = true;
                handler.sendEmptyMessage(1001);
            }
        }
    }
}
