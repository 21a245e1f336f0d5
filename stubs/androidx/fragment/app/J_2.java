// Stand-in for AndroidX FragmentManager under its shrunk name; the members live in FragmentManager
package androidx.fragment.app;

public class J_2 extends FragmentManager {
    J_2(FragmentActivity host, q_2 parent) {
        super(host, parent);
    }
}
