/*
 * Describes one catalog API call as a serializable object and turns it into a relative endpoint
 * path. getEndpoint picks the path from operation. Store-scoped operations prefix "stores/" plus
 * the id held in config.coordSystem, single-item ones add itemId, and the resource-URL ones start
 * from resourceUrl.
 */
package net.gartelix.sku;

import java.io.Serializable;

import app.device.EmvUtils;

public final class ApiRequest implements Serializable, Request {

    public String resourceUrl;

    public int itemId;

    public ApiOperation operation;

    public CurveHolder config;

    /** first list entry to fetch */
    public int offset;

    /** search text the list is filtered by; empty for all */
    public String filter;

    // Builds the relative endpoint path for the operation
    public final String getEndpoint() {
        // Example: GET_SALE_ITEM with coordSystem 12 and itemId 5 gives "stores/12/saleitems/5";
        // config must be non-null for every store-scoped case, and a null operation throws
        // NullPointerException at this switch.
        switch (this.operation) {
            case GET_ALL_STORES: {
                return "stores";
            }

            case GET_ALL_CATEGORIES: {
                return "stores/" + this.config.coordSystem + "/" + ApiOperation.GET_ALL_CATEGORIES.getValue();
            }

            case GET_CATEGORY: {
                return "stores/" + this.config.coordSystem + "/" + ApiOperation.GET_CATEGORY.getValue() + "/" + this.itemId;
            }

            case GET_ALL_DEPARTMENTS: {
                return "stores/" + this.config.coordSystem + "/" + ApiOperation.GET_ALL_DEPARTMENTS.getValue();
            }

            case GET_DEPARTMENT: {
                return "stores/" + this.config.coordSystem + "/" + ApiOperation.GET_DEPARTMENT.getValue() + "/" + this.itemId;
            }

            case GET_ALL_SALES_ITEMS: {
                return "stores/" + this.config.coordSystem + "/" + ApiOperation.GET_ALL_SALES_ITEMS.getValue() + "?isAvailable=true";
            }

            case GET_SALE_ITEM: {
                return "stores/" + this.config.coordSystem + "/" + ApiOperation.GET_SALE_ITEM.getValue() + "/" + this.itemId;
            }

            case GET_FROM_RESOURCE_URL: {
                return this.resourceUrl;
            }

            case GET_SALE_ITEMS_FROM_RESOURCE_URL: {
                return EmvUtils.concat(this.resourceUrl, "?isAvailable=true");
            }

            // Every current constant has its own case, so this branch runs only for a constant
            // added without one.
            default: {
                return "merchants";
            }
        }
    }
}
