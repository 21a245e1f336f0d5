// Stand-in for AndroidX ContentInfoCompat.Compat (shrunk name): the flags, clip, platform object and source of committed content
package K;

import android.content.ClipData;
import android.view.ContentInfo;

public interface h_2 {
    int c0();

    ClipData e();

    ContentInfo i0();

    int r0();
}
