// Stand-in for AndroidX SearchView.OnCloseListener (shrunk l.W0_2): a() when the search view is closed.
package l;

public interface W0_2 {
    /**
     * Returns nothing, unlike SearchView's onClose, whose true return keeps the view from clearing
     * and closing.
     */
    void a();
}
