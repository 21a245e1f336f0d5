/*
 * Exposes an h_2 context through c() and receives a result through d().
 */
package p1;

public interface c_2<T> {
    h_2 c();

    void d(Object result);
}
