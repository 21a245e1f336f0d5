// Stand-in for AndroidX ComponentActivity (shrunk names as the app calls them)
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {

    /** The platform's own back handling (finishes the activity), bypassing any override. */
    public static void superOnBackPressed(ComponentActivity activity) {
        activity.platformOnBackPressed();
    }

    final void platformOnBackPressed() {
        super.onBackPressed();
    }
}
