// Stand-in for the Kotlin runtime's Intrinsics (R8-renamed i0.l_2): areEqual and checkNotNullParameter.
package i0;

public final class l_2 {
    private l_2() {}

    public static boolean Y(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void k0(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
