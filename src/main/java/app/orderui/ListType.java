/*
 * Two kinds of list: one for a completed purchase and one for a transaction's details.
 */
package app.orderui;

public enum ListType {
    PURCHASE_COMPLETE,
    TRANSACTION_DETAILS;

    ListType() {
    }
}
