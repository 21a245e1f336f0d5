/*
 * Turns an API response into app models. A static createResult factory builds the Result from an
 * HTTP response or a list of response strings, gets the JSON body through the inherited
 * createJsonResponseObject, and then, by the request's operation, fills the stores, categories,
 * departments or sale items list. Stores, categories and sale items are read in two Gson passes,
 * first the envelope and then its embedded-resources map keyed by plural names, and are then
 * mapped through builders into app models. Departments are parsed directly as a list. Importing
 * categories sends one more HTTP request per category to load its sale items, each through a
 * nested createResult. A missing body and caught parse errors are reported as a response reason
 * code and its text.
 */
package net.gartelix.sku.result;

import codes.ResponseReasonCode;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import transport.HttpRequestSender;
import net.gartelix.sku.ApiOperation;
import net.gartelix.sku.ApiRequest;
import net.gartelix.sku.CurveHolder;
import net.gartelix.sku.Request;
import net.gartelix.sku.model.EntityType;
import net.gartelix.sku.model.PriceTierAmountType;
import net.gartelix.sku.model.StoreType;
import net.gartelix.sku.model.TaxType;
import net.gartelix.sku.model.app.Category;
import net.gartelix.sku.model.app.Department;
import net.gartelix.sku.model.app.SaleItem;
import net.gartelix.sku.model.app.SalePrice;
import net.gartelix.sku.model.app.SalePriceTypeEnum;
import net.gartelix.sku.model.app.Store;
import net.gartelix.sku.model.app.Tax;
import net.gartelix.sku.model.app.TaxRateMethodEnum;
import net.gartelix.sku.model.json.Embedded;
import net.gartelix.sku.model.json.Self;
import net.gartelix.sku.model.taxable.CatalogItemType;
import net.gartelix.sku.model.taxable.CatalogType;
import net.gartelix.sku.rest.TransactionResult;

import org.apache.http.HttpResponse;

/**
 * Extends TransactionResult, which takes the request and response in its constructors and supplies
 * createJsonResponseObject.
 */
public class Result extends TransactionResult implements Serializable {

    /**
     * Keys read from the embedded-resources map and the links maps; SALEITEMS and CATEGORIES are
     * used as keys in both kinds of map.
     */
    public static final String SALEITEMS = "saleitems";
    public static final String CATEGORIES = "categories";
    public static final String PRICE_TIERS = "pricetiers";
    /**
     * Price tier names that mapPriceTierAmountTypeToSalePrice matches exactly, case included,
     * through a string switch.
     */
    public static final String RETAIL = "Retail";
    public static final String WHOLE_SALE = "WholeSale";
    public static final String STORES = "stores";
    public static final String TAXES = "taxes";
    public static final String SELF = "self";
    public static final String DEPARTMENTS = "departments";
    public static final String SALEPRICES = "saleprices";


    /**
     * Each list stays null until the import for its operation sets it, and createResult runs at
     * most one import per result.
     */
    private ArrayList<SaleItem> allSaleItems;
    private ArrayList<Category> allCategories;

    private ArrayList<Department> allDepartments;
    private ArrayList<Store> allStores;

    /**
     * Both fields are set only through fillResponseCode, so they stay null unless a step records a
     * failure.
     */
    private ResponseReasonCode responseReasonCode;
    private String responseText;

    /**
     * Static, so it is shared by every Result; each createResult call overwrites it. Nested sale
     * item fetches read the config from the request that built their own result instead.
     */
    static Request transaction;

    /**
     * Marked transient, so Java serialization leaves it out of this Serializable result.
     */
    private transient Request sourceTransaction;

    /**
     * No-argument constructor; every field, including the source request, stays null.
     */
    public Result() {}

    /**
     * Builds a result from an HTTP response. The order matters: the static transaction is stored
     * first, then the body is extracted, and only a non-null body is imported. The request must be
     * an ApiRequest, because the cast reads its operation; any operation other than the four
     * listed leaves every list null, and that is the bare result that nested sale item fetches
     * receive.
     */
    public static Result createResult(Request transaction, HttpResponse httpResponse) {
        Result.transaction = transaction;

        Result result = new Result(transaction, httpResponse);
        Object jsonObject = result.extractJsonObject();
        // extractJsonObject has already recorded RRC_3_321, so the result comes back with no lists
        // filled.
        if (jsonObject == null) {
            return result;
        }
        // import and set the result collections
        switch (((ApiRequest) transaction).operation) {
            case GET_ALL_STORES:
                result.importAllStoresList(jsonObject);
                break;
            case GET_ALL_CATEGORIES:
                result.importAllCategoriesList(jsonObject);
                break;
            case GET_ALL_DEPARTMENTS:
                result.importAllDepartmentsList(jsonObject);
                break;
            case GET_ALL_SALES_ITEMS:
                result.importAllSalesItemsList(jsonObject);
                break;
            default:
                break;

        }
        return result;
    }

    /**
     * Both constructors hand the response to TransactionResult and keep the request on this
     * instance as well as in the static field.
     */
    public Result(Request transaction,
                  HttpResponse httpResponse) {
        super(transaction, httpResponse);
        this.sourceTransaction = transaction;
    }

    public Result(Request transaction, ArrayList<String> response) {
        super(transaction, response);
        this.sourceTransaction = transaction;
    }

    /**
     * Same flow as the HttpResponse overload, except that the response arrives as a list of
     * strings passed to the matching TransactionResult constructor.
     */
    public static Result createResult(Request transaction, ArrayList<String> responseAndHeader) {
        Result.transaction = transaction;
        Result result = new Result(transaction, responseAndHeader);
        Object jsonObject = result.extractJsonObject();
        if (jsonObject == null) {
            return result;
        }

        // import and set the result collections
        switch (((ApiRequest) transaction).operation) {
            case GET_ALL_STORES:
                result.importAllStoresList(jsonObject);
                break;
            case GET_ALL_CATEGORIES:
                result.importAllCategoriesList(jsonObject);
                break;
            case GET_ALL_DEPARTMENTS:
                result.importAllDepartmentsList(jsonObject);
                break;
            case GET_ALL_SALES_ITEMS:
                result.importAllSalesItemsList(jsonObject);
                break;
            default:
                break;

        }
        return result;
    }

    /**
     * Asks the inherited createJsonResponseObject for the parsed body; on null it records
     * RRC_3_321 with its reason text before returning, so callers only need a null check.
     */
    private Object extractJsonObject() {
        Object jsonObject = createJsonResponseObject();
        if (jsonObject == null) {
            fillResponseCode(ResponseReasonCode.RRC_3_321);
            return null;
        }
        return jsonObject;
    }

    /**
     * The text always comes from the code, so the two fields cannot disagree.
     */
    private void fillResponseCode(ResponseReasonCode responseCode) {
        this.responseReasonCode = responseCode;
        this.responseText = responseCode.getReasonText();
    }

    // retrieve sale items from each catalog type by going to the resource url.
    private ArrayList<SaleItem> getCatalogItemTypeForEachCatalogType(String resourceUrl) {
        //make a call to the url
        CurveHolder config = ((ApiRequest) sourceTransaction).config;
        // Builds a fresh ApiRequest that reuses this result's config, with item id 0 and the given
        // URL, and waits on HttpRequestSender for the response, so each call costs one round trip.
        ApiOperation operation = ApiOperation.GET_SALE_ITEMS_FROM_RESOURCE_URL;
        ApiRequest request = new ApiRequest();
        request.config = config;
        request.operation = operation;
        request.itemId = 0;
        request.resourceUrl = resourceUrl;
        HttpResponse httpResponse = HttpRequestSender.execute(request);

        //create a result for this call and extract the response object.
        Result resultSaleItems = Result.createResult(request, httpResponse);
        // The operation matches no case in createResult, so the nested result imports nothing; its
        // body is extracted again here and parsed locally. A null body returns null, and the
        // reason code is set only on the nested result.
        Object jsonObject = resultSaleItems.extractJsonObject();
        if (jsonObject == null) {
            return null;
        }

        Gson gson = new Gson();

        // Return contract: null when the body, envelope, embedded resources or map is missing; the
        // mapped list on success; this empty list after any exception, which also sets RRC_3_321
        // on the outer result.
        ArrayList<SaleItem> saleItems = new ArrayList<>();
        try {
            // parse the json string returned from the server into sale item objects.
            java.lang.reflect.Type resourceEntityType = new ResourceEntityTypeToken().getType();
            EntityType entityType = gson.fromJson(jsonObject.toString(), resourceEntityType);

            // The embedded resources are turned back into a JSON string with toString and read a
            // second time as a map keyed by resource name.
            if (entityType != null && entityType.getEmbeddedResources() != null) {
                java.lang.reflect.Type catalogItemMapType = new CatalogItemMapTypeToken().getType();

                HashMap<String, ArrayList<CatalogItemType>> catalogItemTypeMap = gson.fromJson(entityType.getEmbeddedResources().toString(), catalogItemMapType);
                if (catalogItemTypeMap != null) {
                    ArrayList<CatalogItemType> saleItemsJson = catalogItemTypeMap.get(SALEITEMS);
                    saleItems = mapCatalogItemTypeToSaleItem(saleItemsJson);
                    return saleItems;
                }
            }
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            fillResponseCode(ResponseReasonCode.RRC_3_321);
        }

        return saleItems;

    }

    /**
     * Parses the envelope and then the embedded map, and maps the list stored under the categories
     * key; mapCatalogToCategory then makes one sale items request per category. Only
     * JsonSyntaxException is caught here; it sets RRC_3_321 and leaves allCategories unchanged.
     */
    private void importAllCategoriesList(Object jsonObject) {
        Gson gson = new Gson();
        try {
            Type entityType = new CategoryEntityTypeToken().getType();
            EntityType type = gson.fromJson(jsonObject.toString(), entityType);

            // A missing envelope or missing embedded resources means no categories, so the list
            // becomes null rather than empty.
            if (type == null || type.getEmbeddedResources() == null) {
                allCategories = null;
                return;
            }
            Type categoryMapType = new CategoryMapTypeToken().getType();
            HashMap<String, ArrayList<CatalogType>> categoryMap = gson.fromJson(type.getEmbeddedResources().toString(), categoryMapType);

            ArrayList<CatalogType> catalogTypes;
            if (categoryMap != null) {
                // A map without a "categories" key gives null here, which leaves allCategories
                // null.
                catalogTypes = categoryMap.get(CATEGORIES);
                allCategories = catalogTypes == null ? null : mapCatalogToCategory(catalogTypes);
            } else {
                allCategories = null;
            }

        } catch (JsonSyntaxException e) {
            fillResponseCode(ResponseReasonCode.RRC_3_321);
        }
    }

    /**
     * Unlike the other imports, the whole body is parsed as a department array, with no embedded
     * envelope. The list starts empty, so a syntax error leaves it empty, while a body that Gson
     * reads as null sets it to null.
     */
    private void importAllDepartmentsList(Object jsonObject) {
        Gson gson = new Gson();
        allDepartments = new ArrayList<>();

        try {
            java.lang.reflect.Type departmentsType = new DepartmentListTypeToken().getType();

            ArrayList<Department> departments = gson.fromJson(jsonObject.toString(), departmentsType);
            allDepartments = departments;

        } catch (JsonSyntaxException e) {
            fillResponseCode(ResponseReasonCode.RRC_3_321);
        }

    }

    /**
     * Parses the envelope, then the embedded map, and maps the list found under saleitems. Any
     * exception, including one thrown while mapping, is printed and recorded as RRC_3_321, and
     * allSaleItems keeps its earlier value.
     */
    private void importAllSalesItemsList(Object jsonObject) {

        Gson gson = new Gson();

        // parse the json string returned from the server into sale item objects.
        try {
            java.lang.reflect.Type entityCatalogItemType = new SaleItemEntityTypeToken().getType();
            EntityType entityType = gson.fromJson(jsonObject.toString(), entityCatalogItemType);

            if (entityType == null || entityType.getEmbeddedResources() == null) {
                allSaleItems = null;
                return;
            }

            java.lang.reflect.Type catalogItemMapType = new SaleItemMapTypeToken().getType();
            HashMap<String, ArrayList<CatalogItemType>> catalogItemTypeMap = gson.fromJson(entityType.getEmbeddedResources().toString(), catalogItemMapType);

            if (catalogItemTypeMap != null) {
                ArrayList<CatalogItemType> saleItemsJson = catalogItemTypeMap.get(SALEITEMS);
                allSaleItems = mapCatalogItemTypeToSaleItem(saleItemsJson);

            } else {
                allSaleItems = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fillResponseCode(ResponseReasonCode.RRC_3_321);
        }

    }

    /**
     * Uses the same two-step parse as the categories import, but reads the stores key and makes no
     * extra request per store. Only JsonSyntaxException is caught, and it is recorded as
     * RRC_3_321.
     */
    private void importAllStoresList(Object jsonObject) {
        Gson gson = new Gson();
        try {
            Type entityType = new StoreEntityTypeToken().getType();
            EntityType type = gson.fromJson(jsonObject.toString(), entityType);

            if (type == null || type.getEmbeddedResources() == null) {
                allCategories = null;
                return;
            }
            Type storeMapType = new StoreMapTypeToken().getType();
            HashMap<String, ArrayList<StoreType>> storeTypeMap = gson.fromJson(type.getEmbeddedResources().toString(), storeMapType);

            ArrayList<StoreType> storeTypes;
            if (storeTypeMap != null) {
                storeTypes = storeTypeMap.get(STORES);
                allStores = storeTypes == null ? null : mapStoreTypeToStore(storeTypes);
            } else {
                allStores = null;
            }

        } catch (JsonSyntaxException e) {
            fillResponseCode(ResponseReasonCode.RRC_3_321);
        }
    }

    // the following maps types to app models

    private ArrayList<SaleItem> mapCatalogItemTypeToSaleItem(ArrayList<CatalogItemType> catalogItems) {
        // use gson to map back the embedResources from json fragment to Embedded model.
        Gson gson = new Gson();
        // Builds one SaleItem per catalog item, in input order; each item's embedded resources are
        // parsed again as an Embedded model to get its tax, image and prices.
        ArrayList<SaleItem> tempSaleItems = new ArrayList<>();
        for (CatalogItemType catalogItem : catalogItems) {
            java.lang.reflect.Type embeddedType = new EmbeddedTypeToken().getType();

            Embedded embedded = gson.fromJson(catalogItem.getEmbeddedResources().toString(), embeddedType);

            //map embedded properties to sale item pieces
            BigDecimal amount = BigDecimal.ZERO;
            BigDecimal taxAmount = BigDecimal.ZERO;
            BigDecimal totalAmount = BigDecimal.ZERO;
            Tax tax = null;
            String base64Image = "";
            SalePrice mainPrice = null;
            ArrayList<SalePrice> allSalePrices = null;

            // Without an Embedded model the item keeps the defaults: zero amounts, null tax and
            // prices, and an empty image string rather than null.
            if (embedded != null) {
                tax = mapTaxTypeToTax(embedded.getTaxType());
                if (embedded.getCatalogImageType() != null && embedded.getCatalogImageType().getImageData() != null) {
                    base64Image = embedded.getCatalogImageType().getImageData();
                }
                mainPrice = mapPriceTierAmountTypeToSalePrice(embedded.getSalePrice());
                allSalePrices = mapPriceTierAmountTypesToSalePrices(embedded.getSalePrices());

                // Amounts are copied only when the item reports at least one sale price. For
                // example, with salePriceCount 0 and a sale price present, mainPrice is still
                // mapped, but amount, taxAmount and totalAmount stay at zero.
                if (catalogItem.getSalePriceCount() > 0 && embedded.getSalePrice() != null) {
                    amount = embedded.getSalePrice().getAmount();
                    taxAmount = embedded.getSalePrice().getTaxAmount();
                    totalAmount = embedded.getSalePrice().getTotalAmount();
                }
            }

            //map the links object to sale item links
            String self = null;
            String salePricesSelfUrl = null;

            // Links are optional; a missing map or a missing key leaves that URL null.
            HashMap<String, Self> links = catalogItem.getLinks();
            if (links != null) {

                Self selfObject = links.get(SELF);
                if (selfObject != null) {
                    self = selfObject.getHref();
                }

                Self salePricesObject = links.get(SALEPRICES);
                if (salePricesObject != null) {
                    salePricesSelfUrl = salePricesObject.getHref();
                }
            }

            //create a new sale item object
            SaleItem saleItem = new SaleItem.Builder()
                    .id(catalogItem.getId())
                    .name(catalogItem.getName())
                    .selfUrl(self)
                    .salePricesUrl(salePricesSelfUrl)
                    .amount(amount)
                    .taxAmount(taxAmount)
                    .totalAmount(totalAmount)
                    .tax(tax)
                    .imageBase64String(base64Image)
                    .salePriceCount(catalogItem.getSalePriceCount())
                    .salePrice(mainPrice)
                    .salePrices(allSalePrices)
                    .build();
            tempSaleItems.add(saleItem);
        }
        return tempSaleItems;
    }

    /**
     * Builds one Category per catalog type. Each category's sale items come from a separate
     * request to its saleitems link, so n categories cost n extra round trips during a single
     * createResult.
     */
    private ArrayList<Category> mapCatalogToCategory(ArrayList<CatalogType> catalogTypes) {
        ArrayList<Category> tempCategories = new ArrayList<>();
        for (CatalogType catalogType : catalogTypes) {

            //map the links to category links
            String self = null;
            String salePricesSelfUrl = null;

            HashMap<String, Self> links = catalogType.getLinks();
            if (links != null) {
                Self selfObject = links.get(SELF);
                if (selfObject != null) {
                    self = selfObject.getHref();
                }
                // The saleitems link href is stored in salePricesSelfUrl; it is used for the fetch
                // and also becomes the category's sale items URL.
                Self itemsUrlObject = links.get(SALEITEMS);
                if (itemsUrlObject != null) {
                    salePricesSelfUrl = itemsUrlObject.getHref();
                }
            }
            //fetch the sale items of this category from its sale items url
            ArrayList<SaleItem> saleItemsForEachCatalog = getCatalogItemTypeForEachCatalogType(salePricesSelfUrl);

            // saleItems may be null, empty or filled, following the return contract of
            // getCatalogItemTypeForEachCatalogType.
            Category category = new Category.Builder()
                    .id(catalogType.getId())
                    .name(catalogType.getName())
                    .saleItems(saleItemsForEachCatalog)
                    .selfUrl(self)
                    .saleItemsUrl(salePricesSelfUrl)
                    .imageBase64String(catalogType.getImageData())
                    .build();
            tempCategories.add(category);
        }
        return tempCategories;
    }

    /**
     * Null input maps to null. Otherwise builds a SalePrice from the tier's fields, a type enum
     * taken from its name and the href of its self link.
     */
    private SalePrice mapPriceTierAmountTypeToSalePrice(PriceTierAmountType priceTierAmountType) {
        if (priceTierAmountType == null) return null;

        //map the price tier name to a sale price type
        SalePriceTypeEnum enumValue = SalePriceTypeEnum.RETAIL;
        // Names must match exactly: "Retail" gives RETAIL, "WholeSale" gives WHOLE_SALE, and any
        // other name, such as "retail", keeps the RETAIL default.
        switch (priceTierAmountType.getName()) {
            case RETAIL:
                enumValue = SalePriceTypeEnum.RETAIL;
                break;
            case WHOLE_SALE:
                enumValue = SalePriceTypeEnum.WHOLE_SALE;
                break;
            default:
                break;
        }

        //map the self link to the sale price url
        HashMap<String, Self> links = priceTierAmountType.getLinks();
        String salePriceSelfUrl = links.get(SELF).getHref();

        //create our own version of sale price with the enum requirement.
        SalePrice salePrice = new SalePrice.Builder()
                .id(priceTierAmountType.getId())
                .name(priceTierAmountType.getName())
                .selfUrl(salePriceSelfUrl)
                .priceTierId(priceTierAmountType.getPriceTierID())
                .amount(priceTierAmountType.getAmount())
                .priority(priceTierAmountType.getPriority())
                .salePriceTypeEnum(enumValue)
                .build();

        return salePrice;
    }

    /**
     * Maps each tier in order, and a null entry becomes a null SalePrice; a null list stays null
     * instead of becoming empty.
     */
    private ArrayList<SalePrice> mapPriceTierAmountTypesToSalePrices(ArrayList<PriceTierAmountType> priceTierAmountTypes) {
        if (priceTierAmountTypes == null) return null;

        ArrayList<SalePrice> prices = new ArrayList<>();
        for (PriceTierAmountType priceTierAmountType: priceTierAmountTypes) {
            SalePrice price = mapPriceTierAmountTypeToSalePrice(priceTierAmountType);
            prices.add(price);
        }
        return prices;
    }

    private ArrayList<Store> mapStoreTypeToStore(ArrayList<StoreType> storeTypes) {

        // Builds one Store per store type, in input order, copying six link hrefs; each missing
        // link key leaves its URL null.
        ArrayList<Store> tempStores = new ArrayList<>();
        // The caller passes no null list; a missing "stores" key leaves allStores null.
        for (StoreType storeType : storeTypes) {

            //map the links to store links
            String storeSelfUrl = null;
            String taxesSelfUrl = null;
            String priceTierSelfUrl = null;
            String departmentsSelfUrl = null;
            String categoriesSelfUrl = null;
            String saleItemsSelfUrl = null;

            HashMap<String, Self> links = storeType.getLinks();
            if (links != null) {
                Self selfObject = links.get(SELF);
                if (selfObject != null) {
                    storeSelfUrl = selfObject.getHref();
                }
                Self taxesObject = links.get(TAXES);
                if (taxesObject != null) {
                    taxesSelfUrl = taxesObject.getHref();
                }

                Self priceTierObject = links.get(PRICE_TIERS);
                if (priceTierObject != null) {
                    priceTierSelfUrl = priceTierObject.getHref();
                }

                Self departmentsObject = links.get(DEPARTMENTS);
                if (departmentsObject != null) {
                    departmentsSelfUrl = departmentsObject.getHref();
                }

                Self categoryObject = links.get(CATEGORIES);
                if (categoryObject != null) {
                    categoriesSelfUrl = categoryObject.getHref();
                }
                Self saleItemsObject = links.get(SALEITEMS);
                if (saleItemsObject != null) {
                    saleItemsSelfUrl = saleItemsObject.getHref();
                }
            }

            Store store = new Store.Builder()
                    .id(storeType.getId())
                    .name(storeType.getName())
                    .selfUrl(storeSelfUrl)
                    .taxesUrl(taxesSelfUrl)
                    .priceTiersUrl(priceTierSelfUrl)
                    .departmentsUrl(departmentsSelfUrl)
                    .categoriesUrl(categoriesSelfUrl)
                    .saleItemsUrl(saleItemsSelfUrl)
                    .build();
            tempStores.add(store);
        }
        return tempStores;
    }

    /**
     * Null input maps to null. Otherwise copies the tax's id, base tax id and rate fields, and
     * uses its self link href as the URL.
     */
    private Tax mapTaxTypeToTax(TaxType taxType) {

        if (taxType == null) return null;

        //map the links object to tax links
        String salePriceSelfUrl = null;
        HashMap<String, Self> links = taxType.getLinks();
        if (links != null) {
            Self selfObject = links.get(SELF);
            if (selfObject != null) {
                salePriceSelfUrl = selfObject.getHref();
            }
        }

        // A null or empty display name falls back to the internal name.
        String taxName = taxType.getDisplayName() == null || taxType.getDisplayName().isEmpty() ? taxType.getName() : taxType.getDisplayName();
        // The compound flag chooses the rate method: true gives COMPOUND and false gives STANDARD.
        TaxRateMethodEnum taxRateMethod = taxType.isCompound() ? TaxRateMethodEnum.COMPOUND : TaxRateMethodEnum.STANDARD;

        //create our own version of tax with the enum requirement.
        Tax tax = new Tax.Builder()
                .id(taxType.getId())
                .name(taxName)
                .selfUrl(salePriceSelfUrl)
                .baseTaxId(taxType.getBaseTaxID())
                .rate(taxType.getRate())
                .taxRateMethod(taxRateMethod)
                .rateCount(taxType.getRateCount())
                .totalRate(taxType.getTotalRate())
                .build();
        return tax;
    }

    /**
     * The getters return the stored lists themselves, not copies, so a caller's changes show in
     * this result; any of them may be null.
     */
    public ArrayList<Category> getAllCategories() {
        return allCategories;
    }

    public ArrayList<SaleItem> getAllSaleItems() {
        return allSaleItems;
    }

    public ArrayList<Department> getAllDepartments() {
        return allDepartments;
    }

    public ArrayList<Store> getAllStores() {
        return allStores;
    }

    public ResponseReasonCode getResponseReasonCode() {
        return responseReasonCode;
    }

    public String getResponseText() {
        return responseText;
    }
}
