// Stand-in for Retrofit's Callback (shrunk A3.m_2): a(call, response) on a response, b(call, error) on a transport failure.
package A3;

public interface m_2 {
    void a(j_2 call, X_2 response);

    void b(j_2 call, Throwable throwable);
}
