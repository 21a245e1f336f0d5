/*
 * Context contract: b folds from an initial value, and i finds an element by key.
 */
package p1;

import H1.l_2;

public interface h_2 {
    Object b(Object initial, l_2 operation);

    f_2 i(g_2 key);
}
