// Stand-in for AndroidX SearchView.OnQueryTextListener (shrunk l.X0_2): p(query) on submit, m(text) on each change.
package l;

public interface X0_2 {
    /**
     * Returns nothing, unlike SearchView's onQueryTextSubmit, which returns whether the submit was
     * handled.
     */
    void p(String query);

    boolean m(String newText);
}
