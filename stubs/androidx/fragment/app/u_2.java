// Stand-in for AndroidX FragmentActivity under its shrunk name; the members live in FragmentActivity
package androidx.fragment.app;

public class u_2 extends FragmentActivity {
    public u_2() {
    }
}
