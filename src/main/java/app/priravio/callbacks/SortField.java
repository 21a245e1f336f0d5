package app.priravio.callbacks;

/**
 * Sort order of the sale item list.
 */
public enum SortField {
    /**
     * The constant names are kept as they are, since valueOf and name() depend on them.
     */
    NAME,
    CATEGORY,
    PRICE
}
