// Stand-in for the Kotlin stdlib's Function2 (R8-renamed H1.l_2): a function of two arguments.
package H1;

public interface l_2 {
    Object e(Object first, Object second);
}
