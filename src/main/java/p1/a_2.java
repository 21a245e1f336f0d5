/*
 * Keyed element base. b returns operation.e(initial, this), and i returns this when i0.l_2.Y
 * accepts the requested key against the stored one, else null.
 */
package p1;

import H1.l_2;

public abstract class a_2 implements f_2 {
    public final g_2 a;

    public a_2(g_2 key) {
        this.a = key;
    }

    @Override
    public final Object b(Object initial, l_2 operation) {
        return operation.e(initial, this);
    }

    @Override
    public f_2 i(g_2 key) {
        return !i0.l_2.Y(u(), key) ? null : this;
    }

    public final g_2 u() {
        return a;
    }
}
