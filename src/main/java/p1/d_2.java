/*
 * Shared g_2 key instance, held in the static field a.
 */
package p1;

public final class d_2 implements g_2 {
    public static final d_2 a = new d_2();
}
