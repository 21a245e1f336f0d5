package target;

/**
 * Marks the receipt printer front end that print jobs and printer dialogs report to.
 */
public interface ReceiptTarget {
}
