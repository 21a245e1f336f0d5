/*
 * Names five ways of entering an amount, with or without cashback or tips.
 */
package app.fendelio;

public enum AmountOption {
    AMOUNT_ONLY,
    AMOUNT_AND_CASHBACK,
    CASHBACK_ONLY,
    TIPS_ONLY,
    AMOUNT_AND_TIPS,
}
