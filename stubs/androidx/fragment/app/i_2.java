// Stand-in for the AndroidX fragment special-effects operation (shrunk name); the app only passes it along
package androidx.fragment.app;

public class i_2 {
    public i_2() {
    }
}
