// Stand-in for AndroidX RecyclerView.ItemAnimator (shrunk d0.i0_2): the add, remove, move and change durations of row animations.
package d0;

public abstract class i0_2 {
    public long a = 120L;
    public long b = 120L;
    public long c = 250L;
    public long d = 250L;
}
