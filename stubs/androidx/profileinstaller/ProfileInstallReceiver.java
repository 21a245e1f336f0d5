// Stand-in for AndroidX ProfileInstallReceiver: a broadcast receiver that answers profile-install requests with a result code; no ahead-of-time profile is installed here.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {
    /**
     * Ignores every intent; the AndroidX receiver handles its profile actions.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
