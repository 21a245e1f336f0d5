// Stand-in for a Kotlin stdlib lambda base (R8-renamed F1.i_2): the safe-cast function a derived coroutine key holds.
package F1;

public abstract class i_2 implements w1.l_2 {
}
