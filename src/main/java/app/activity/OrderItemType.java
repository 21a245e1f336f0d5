/*
 * Sole constant steers TipsTextWatcher's switch into writing the cart tip.
 */
package app.activity;

public enum OrderItemType {
    ORDER_ITEM_SHIPPING_COST
}
