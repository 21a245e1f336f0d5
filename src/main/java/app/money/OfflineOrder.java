/*
 * Serializable record of an order: an entries list, stamp, start and end values, four amounts, and
 * memo, title and owner strings. equals compares every field and hashCode mixes the same fields,
 * so equal orders hash alike.
 */
package app.money;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public final class OfflineOrder implements Serializable {
    public ArrayList entries;
    public long stamp;
    public long start, end;
    public BigDecimal debit;
    public BigDecimal credit;
    public BigDecimal balance;
    public BigDecimal tax;
    public String memo, title, owner;

    public OfflineOrder() {
        // Only memo gets a value here; the amounts, title, owner and entries stay null. Both
        // equals and hashCode call methods on all of them, so they must be set before comparing or
        // hashing.
        this.debit = this.credit = this.balance = this.tax = null;
        this.memo = "";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && OfflineOrder.class == o.getClass()) {
            OfflineOrder that = (OfflineOrder) o;
            if (this.stamp != that.stamp) {
                return false;
            } else if (this.start != that.start) {
                return false;
            } else if (this.end != that.end) {
                return false;
            } else if (!this.memo.equals(that.memo)) {
                return false;
            } else if (!this.debit.equals(that.debit)) {
                return false;
            } else if (!this.credit.equals(that.credit)) {
                return false;
            } else if (!this.balance.equals(that.balance)) {
                return false;
            } else if (!this.tax.equals(that.tax)) {
                return false;
            } else if (!this.title.equals(that.title)) {
                return false;
            } else {
                return this.entries.equals(that.entries) ? this.owner.equals(that.owner) : false;
            }
        } else {
            return false;
        }

    }

    @Override
    public final int hashCode() {
        long stamp = this.stamp;
        // Each long is folded to an int as x ^ (x >>> 32), and fields are chained with a
        // multiplier of 31. start joins just before owner, and end is added last.
        int hash = (this.memo.hashCode() + (int) (stamp ^ stamp >>> 32) * 31) * 31;
        hash = (this.debit.hashCode() + hash) * 31;
        hash = (this.credit.hashCode() + hash) * 31;
        hash = (this.balance.hashCode() + hash) * 31;
        hash = (this.tax.hashCode() + hash) * 31;
        hash = (this.title.hashCode() + hash) * 31;
        hash = (this.entries.hashCode() + hash) * 31;
        hash = (this.owner.hashCode() + (hash + (int) (this.start ^ (this.start >>> 32))) * 31) * 31;
        return hash + (int) (this.end ^ (this.end >>> 32));
    }
}
