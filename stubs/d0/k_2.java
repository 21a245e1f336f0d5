// Stand-in for AndroidX DefaultItemAnimator (shrunk d0.k_2).
package d0;

/**
 * Animates nothing, unlike DefaultItemAnimator.
 */
public class k_2 extends i0_2 {
}
