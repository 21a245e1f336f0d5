// Stand-in for AndroidX's InputContentInfoCompat implementation interface (shrunk N.d_2): content URI, description, link URI and permission of committed content.
package N;

import android.content.ClipDescription;
import android.net.Uri;

public interface d_2 {
    ClipDescription C();

    Object M();

    Uri N();

    void V();

    Uri b0();
}
