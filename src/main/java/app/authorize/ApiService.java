/*
 * Declares the retail REST endpoints as annotated methods that the proxy from ApiFactory turns
 * into HTTP calls. These are GET reads of merchant, store, department, category, tax, price-tier,
 * sale-item and file-format data, plus POST creations and PUT updates. Relative paths resolve
 * against the base URL chosen there, and each {name} placeholder is filled from the @PathParam
 * with that name. The token goes into the Authorization header, and any @BodyParam object is sent
 * as the request body. Each method returns an ApiCall typed to the model the response is decoded
 * into.
 */
package app.authorize;

import app.annotation.BodyParam;
import app.annotation.GetRequest;
import app.annotation.HeaderParam;
import app.annotation.PathParam;
import app.annotation.PostRequest;
import app.annotation.PutRequest;
import app.network.ApiCall;

import net.gartelix.sku.bulkupload.datamodel.AddCategoryRequest;
import net.gartelix.sku.bulkupload.datamodel.AddDeptRequest;
import net.gartelix.sku.bulkupload.datamodel.AddPriceTierRequest;
import net.gartelix.sku.bulkupload.datamodel.AddTaxRequest;
import net.gartelix.sku.bulkupload.datamodel.CSVFileFormatResponse;
import net.gartelix.sku.bulkupload.datamodel.CategoryResponse;
import net.gartelix.sku.bulkupload.datamodel.DepartmentResponse;
import net.gartelix.sku.bulkupload.datamodel.ExportSaleItemsResponse;
import net.gartelix.sku.bulkupload.datamodel.GetCategoriesResponse;
import net.gartelix.sku.bulkupload.datamodel.MerchantResponse;
import net.gartelix.sku.bulkupload.datamodel.PriceTierResponse;
import net.gartelix.sku.bulkupload.datamodel.PriceTierResponseItem;
import net.gartelix.sku.bulkupload.datamodel.SKUTaxTypesResponse;
import net.gartelix.sku.bulkupload.datamodel.SaleItemResponse;
import net.gartelix.sku.bulkupload.datamodel.StoreCountResponse;
import net.gartelix.sku.bulkupload.datamodel.TaxResponse;

public interface ApiService {
    @GetRequest("merchants")
    ApiCall<MerchantResponse> getMerchant(@HeaderParam("Authorization") String token);

    /**
     * storeId replaces {store_id}, so getStore(token, 42) requests stores/42.
     */
    @GetRequest("stores/{store_id}")
    ApiCall<StoreCountResponse> getStore(
            @HeaderParam("Authorization") String token,
            @PathParam("store_id") long storeId
    );

    @GetRequest("stores/{store_id}/Departments")
    ApiCall<DepartmentResponse> getDepartments(
            @HeaderParam("Authorization") String token,
            @PathParam("store_id") long storeId
    );

    @GetRequest("stores/{store_id}/categories")
    ApiCall<GetCategoriesResponse> getCategoryList(
            @HeaderParam("Authorization") String token,
            @PathParam("store_id") long storeId
    );

    /**
     * Same path as getCategoryList; the two differ only in the model the response is decoded into.
     */
    @GetRequest("stores/{store_id}/categories")
    ApiCall<CategoryResponse> getCategories(
            @HeaderParam("Authorization") String token,
            @PathParam("store_id") long storeId
    );

    @GetRequest("stores/{store_id}/taxes")
    ApiCall<TaxResponse> getTaxes(
            @HeaderParam("Authorization") String token,
            @PathParam("store_id") long storeId
    );

    /**
     * Same path as getTaxes, but this one also sends a caller-supplied Accept header and decodes
     * into SKUTaxTypesResponse.
     */
    @GetRequest("stores/{store_id}/taxes")
    ApiCall<SKUTaxTypesResponse> getSkuTaxTypes(
            @HeaderParam("Accept") String accept,
            @HeaderParam("Authorization") String token,
            @PathParam("store_id") long storeId
    );

    @GetRequest("stores/{store_id}/pricetiers")
    ApiCall<PriceTierResponse> getPriceTiers(
            @HeaderParam("Authorization") String token,
            @PathParam("store_id") long storeId
    );

    @GetRequest("stores/{store_id}/SaleItems")
    ApiCall<SaleItemResponse> getSaleItems(
            @HeaderParam("Authorization") String token,
            @PathParam("store_id") long storeId
    );

    /**
     * Same path as getSaleItems, decoded into ExportSaleItemsResponse instead.
     */
    @GetRequest("stores/{store_id}/SaleItems")
    ApiCall<ExportSaleItemsResponse> exportSaleItems(
            @HeaderParam("Authorization") String token,
            @PathParam("store_id") long storeId
    );

    /**
     * The only call whose path has no store; it needs just the token.
     */
    @GetRequest("BulkUploadFileFormat")
    ApiCall<CSVFileFormatResponse> getCsvFileFormat(
            @HeaderParam("Authorization") String token
    );

    /**
     * Create and update calls typed ApiCall<Object> leave the response body untyped;
     * createPriceTier alone returns a typed PriceTierResponseItem.
     */
    @PostRequest("stores/{store_id}/taxes")
    ApiCall<Object> createTax(
            @HeaderParam("Authorization") String token,
            @PathParam("store_id") long storeId,
            @BodyParam AddTaxRequest request
    );

    @PostRequest("stores/{store_id}/Departments")
    ApiCall<Object> createDepartment(
            @HeaderParam("Authorization") String token,
            @PathParam("store_id") long storeId,
            @BodyParam AddDeptRequest request
    );

    @PostRequest("stores/{store_id}/pricetiers")
    ApiCall<PriceTierResponseItem> createPriceTier(
            @HeaderParam("Authorization") String token,
            @PathParam("store_id") long storeId,
            @BodyParam AddPriceTierRequest request
    );

    /**
     * Two placeholders: createCategory(token, 42, 7, req) posts to
     * stores/42/Departments/7/categories.
     */
    @PostRequest("stores/{store_id}/Departments/{dept_id}/categories")
    ApiCall<Object> createCategory(
            @HeaderParam("Authorization") String token,
            @PathParam("store_id") long storeId,
            @PathParam("dept_id") long deptId,
            @BodyParam AddCategoryRequest request
    );

    /**
     * Placeholders are matched by name, so updateCategory(token, 42, 7, 9, req) puts to
     * stores/42/Departments/7/categories/9.
     */
    @PutRequest("stores/{store_id}/Departments/{dept_id}/categories/{cat_id}")
    ApiCall<Object> updateCategory(
            @HeaderParam("Authorization") String token,
            @PathParam("store_id") long storeId,
            @PathParam("dept_id") long deptId,
            @PathParam("cat_id") long catId,
            @BodyParam AddCategoryRequest request
    );

    @PutRequest("stores/{store_id}/taxes/{tax_id}")
    ApiCall<Object> updateTax(
            @HeaderParam("Authorization") String token,
            @PathParam("store_id") long storeId,
            @PathParam("tax_id") long taxId,
            @BodyParam AddTaxRequest request
    );

    @PutRequest("stores/{store_id}/Departments/{dept_id}")
    ApiCall<Object> updateDepartment(
            @HeaderParam("Authorization") String token,
            @PathParam("store_id") long storeId,
            @PathParam("dept_id") long deptId,
            @BodyParam AddDeptRequest request
    );
}
