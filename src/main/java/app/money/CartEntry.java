/*
 * Models one cart line: a key, base and extra amounts, a total fixed at construction as their sum,
 * and a limit, label, count, enabled flag and index. The copy constructor duplicates another entry
 * without its limit and label. Equality and hashing look only at key and base.
 */
package app.money;

import java.math.BigDecimal;

public final class CartEntry {
    public final String key;
    public BigDecimal base, extra, total;
    public final BigDecimal limit;
    public String label;
    public int count;
    public boolean enabled;
    public int index;

    public CartEntry(String k, BigDecimal pay, BigDecimal f, int n, BigDecimal l, String d, boolean e, int id) {
        // Total starts at zero so that a null amount is skipped. For example, pay 10.00 with f
        // 1.50 gives 11.50, and null pay with f 1.50 gives 1.50. Total is not recomputed when base
        // or extra change later.
        total = BigDecimal.ZERO;
        enabled = false;
        index = -1;
        this.key = k;
        this.base = pay;
        this.extra = f;
        this.limit = l;
        this.label = d;
        if (pay != null) {
            this.total = pay;
        }
        if (f != null) {
            this.total = this.total.add(f);
        }
        this.count = n;
        this.enabled = e;
        this.index = id;
    }

    // Copies key, amounts, count and flags; limit stays zero and label is not copied.
    public CartEntry(CartEntry bo) {
        this.base = this.limit = this.extra = BigDecimal.ZERO;
        total = BigDecimal.ZERO;
        enabled = false;
        index = -1;
        this.key = bo.key;
        this.base = bo.base;
        this.extra = bo.extra;
        if (bo.base != null) {
            this.total = bo.base;
        }
        if (bo.extra != null) {
            this.total = this.total.add(bo.extra);
        }
        this.count = bo.count;
        this.enabled = bo.enabled;
        this.index = bo.index;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && CartEntry.class == o.getClass()) {
            CartEntry other = (CartEntry) o;
            // compareTo ignores scale, so bases of 2.0 and 2.00 count as equal.
            return other.base.compareTo(base) == 0 && key.equals(other.key);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int hash = key.hashCode();
        // Hashing the double value gives 2.0 and 2.00 the same hash, which matches the scale-blind
        // equals.
        long ps = Double.doubleToLongBits(base.doubleValue());
        return hash * 31 + (int) (ps ^ (ps >>> 32));
    }
}
