/*
 * Card brand constants; their ordinals follow the order VISA, MASTER, UNIONPAY.
 */
package app.fendelio;

public enum CardBrand {
    VISA,
    MASTER,
    UNIONPAY
}
