// Stand-in for AndroidX SwipeRefreshLayout's OnRefreshListener under a second shrunk name; it is h0.i_2 (j() on pull to refresh)
package K;

public interface r_2 extends h0.i_2 {
}
