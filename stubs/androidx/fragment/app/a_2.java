// Stand-in for AndroidX BackStackRecord (a fragment transaction) under its shrunk name; the members live in BackStackRecord
package androidx.fragment.app;

public class a_2 extends BackStackRecord {
    public a_2(FragmentManager manager) {
        super(manager);
    }
}
