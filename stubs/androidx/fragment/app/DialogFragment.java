// Stand-in for AndroidX DialogFragment under its real name; the members live in its shrunk name n_2
package androidx.fragment.app;

public class DialogFragment extends n_2 {
    public DialogFragment() {
    }
}
