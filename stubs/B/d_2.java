// Stand-in for an AndroidX core.content holder class (shrunk name) whose static field the app reads to load it
package B;

public final class d_2 {
    /** Shared lock object of the class. */
    public static final Object a = new Object();

    private d_2() {
    }
}
