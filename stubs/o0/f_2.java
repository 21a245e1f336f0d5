// Stand-in for the card-reader SDK's remote-update (OTA) listener (shrunk o0.f_2): update results and progress.
package o0;

import java.util.Hashtable;

public interface f_2 {
    void G(i_2 result, Hashtable hashtable);

    void t(i_2 result, String message);

    void E(i_2 result, String message);

    void F(i_2 result, String message);

    void z(double progress);
}
