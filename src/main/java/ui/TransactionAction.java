/*
 * Pending transaction operation; only VOID and REFUND lead to a confirmation dialog.
 */
package ui;

public enum TransactionAction
{
    VOID, REFUND, NONE;
}
