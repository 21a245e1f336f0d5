package app.priravio.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import net.gartelix.mobilemerchantandroid.priravio.activities.AddItemsInstructionActivity;

/**
 * A link in the import instructions: a tap opens its URL (a web page or a mail address) from the
 * instructions screen.
 */
public final class LinkClickSpan extends ClickableSpan {
    public final AddItemsInstructionActivity activity;
    public final URLSpan span;

    public LinkClickSpan(AddItemsInstructionActivity activity, URLSpan span) {
        this.activity = activity;
        this.span = span;
    }

    @Override
    public void onClick(View widget) {
        // The URL's scheme picks the app: http or https opens a browser, mailto opens an email
        // app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL()));
        try {
            // Started from the activity, so no new-task flag is needed.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the link; the tap does nothing.
        }
    }
}
