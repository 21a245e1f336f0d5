/*
 * Empty context, shared as a. Folding returns the initial value untouched, lookup always returns
 * null, and every instance hashes to 0.
 */
package p1;

import H1.l_2;

import java.io.Serializable;

public final class i_2 implements h_2, Serializable {
    public static final i_2 a = new i_2();

    @Override
    public final Object b(Object initial, l_2 operation) {
        return initial;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final f_2 i(g_2 key) {
        return null;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
