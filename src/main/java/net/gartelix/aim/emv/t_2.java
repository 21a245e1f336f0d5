package net.gartelix.aim.emv;

/**
 * Transaction type of an EMV payment request (n_2.r).
 */
public enum t_2 {
    GOODS
}
