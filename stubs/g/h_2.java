// Stand-in for the appcompat AlertDialog (shrunk name), built by androidx.fragment.app.l_2.a(); the app's own
// name for this dialog is app.adapter.DialogBuilder, so it is one
package g;

import android.content.Context;

import app.adapter.DialogBuilder;

public class h_2 extends DialogBuilder {
    public h_2(Context context) {
        super(context);
    }
}
