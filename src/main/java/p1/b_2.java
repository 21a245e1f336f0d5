/*
 * Stores safeCast and a base key. If the base key is itself a b_2, that key's own base is stored
 * instead, so nested keys share one base.
 */
package p1;

import w1.l_2;

public abstract class b_2 implements g_2 {
    public final l_2 a;
    public final g_2 b;

    public b_2(g_2 baseKey, F1.i_2 safeCast) {
        i0.l_2.k0(baseKey, "baseKey");
        this.a = safeCast;
        b = baseKey instanceof b_2 ? ((b_2) baseKey).b : baseKey;
    }
}
