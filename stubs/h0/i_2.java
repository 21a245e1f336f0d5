// Stand-in for AndroidX SwipeRefreshLayout's OnRefreshListener (shrunk h0.i_2): j() is called when the user pulls to refresh.
package h0;

public interface i_2 {
    void j();
}
