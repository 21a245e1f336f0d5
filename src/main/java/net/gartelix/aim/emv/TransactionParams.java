/*
 * Plain data holder for a void flag, items, amount and currency.
 */
package net.gartelix.aim.emv;

import java.util.List;

public final class TransactionParams {
    public boolean isVoid;
    public List items;
    public String amount;
    public String currency;
}
