// Stand-in for Retrofit's Response (shrunk A3.X_2): the raw HTTP response and the converted body.
package A3;

import G2.L_2;

public final class X_2 {
    public final L_2 a;
    public final Object b;

    public X_2(L_2 raw, Object body) {
        this.a = raw;
        this.b = body;
    }
}
