/*
 * Lists the catalog API calls an ApiRequest can describe. Each constant carries the path segment
 * that getEndpoint appends after the store prefix. The two resource-URL constants carry their own
 * names, which getEndpoint never uses.
 */
package net.gartelix.sku;

public enum ApiOperation {
    GET_ALL_STORES("stores"),
    GET_ALL_CATEGORIES("categories"),
    GET_CATEGORY("categories"),
    GET_ALL_DEPARTMENTS("Departments"),
    GET_DEPARTMENT("departments"),
    GET_ALL_SALES_ITEMS("saleitems"),
    GET_SALE_ITEM("saleitems"),
    GET_FROM_RESOURCE_URL("GET_FROM_RESOURCE_URL"),
    GET_SALE_ITEMS_FROM_RESOURCE_URL("GET_SALE_ITEMS_FROM_RESOURCE_URL");

    private final String value;

    ApiOperation(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
