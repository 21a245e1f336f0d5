// Stand-in for the Kotlin stdlib's Function1 (R8-renamed w1.l_2): a function of one argument.
package w1;

public interface l_2 {
    Object invoke(Object value);
}
