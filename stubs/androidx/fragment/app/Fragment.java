// Stand-in for AndroidX Fragment under its real name; the members live in its shrunk name q_2
package androidx.fragment.app;

public class Fragment extends q_2 {
    public Fragment() {
    }
}
