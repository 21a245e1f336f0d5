// Stand-in for the AndroidX lifecycle ReportFragment holder (shrunk name); activities read its static field f when created
package androidx.lifecycle;

public final class H_2 {
    /** Static state of the holder; activities read it when created. */
    public static int f;

    private H_2() {
    }
}
