/*
 * Reacts to a settings result and to navigation-drawer choices on the settings screen. A
 * successful result copies recent items and the loaded flag into the activity's settings and
 * dismisses the dialog. A menu choice opens another screen, an external email, dialer or browser
 * intent, or a logout confirmation.
 */
package app.reader;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import app.adapter.ActivityHost;
import app.callbacks.AppController;
import app.callbacks.MobileResultListener;
import mobile.MobileResult;
import navigation.NavigationListener;

import java.util.ArrayList;
import java.util.Arrays;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.TransactionHistoryActivity;
import net.gartelix.mobilemerchantandroid.TutorialActivity;
import net.gartelix.mobilemerchantandroid.settings.NewSettingsActivity;

public final class NewSettingsListener implements MobileResultListener, NavigationListener
{
    public final NewSettingsActivity activity;

    public NewSettingsListener(NewSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResult(MobileResult mobileResult)
    {
        // A null or unsuccessful result changes nothing, and the dialog stays open.
        if (mobileResult != null && mobileResult.isSuccessful())
        {
            AppController appController = AppController.getInstance();
            ActivityHost activityHost = activity.activity;

            // The active codes list is built from the resource array only the first time it is
            // still null; later results keep the existing list.
            if (appController.activeCodes == null)
            {
                appController.activeCodes = new ArrayList(Arrays.asList(activityHost.getResources().getStringArray(R.array.active_codes)));
            }

            activity.settings.recentItems = mobileResult.recentItems;
            activity.settings.loaded = mobileResult.loaded;
            activity.dismissDialog();
        }
    }

    @Override
    public final void onMenuItemSelected(MenuItem item)
    {
        activity.getClass();

        switch (item.getItemId())
        {
            case R.id.nav_transaction_history:
                // Transaction history replaces this screen: the activity finishes first, then
                // starts the history activity with a slide-in transition.
                activity.finish();
                activity.startActivity(new Intent(activity.activity, TransactionHistoryActivity.class));
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.nav_home:
                activity.finish();
                break;
            case R.id.nav_email_support:
                // Email support goes through a chooser, so the user picks the mail app that
                // handles the SENDTO intent.
                Intent sendIntent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@payments.example", null));
                activity.startActivity(Intent.createChooser(sendIntent, "Email Example Payments customer support"));
                break;
            case R.id.nav_call_support:
                // The dial intent only fills in the number; the user still places the call.
                activity.startActivity(new Intent("android.intent.action.DIAL", Uri.fromParts("tel", "+15550100199", null)));
                break;
            case R.id.nav_logout:
                // Logout needs confirmation; the dialog is tagged 987 and uses the logout text and
                // button labels from resources.
                activity.showConfirmationDialog(activity.getResources().getString(R.string.logout_text), 987, activity.getResources().getString(R.string.logout_text_dialog_button_logout), activity.getResources().getString(R.string.logout_text_dialog_button_cancel));
                break;
            case R.id.nav_app_info:
                activity.showAppInfo();
                break;
            case R.id.nav_tutorial:
                Intent tutorialIntent = new Intent(activity.activity, TutorialActivity.class);
                tutorialIntent.putExtra("KEY_INTENT_EXTRA_TUTORIAL_SOURCE", "MainActivity");
                activity.startActivity(tutorialIntent);
                break;
            case R.id.nav_help:
                Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(activity.getResources().getString(R.string.faq_url)));
                activity.startActivity(webIntent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }

        // Drawers close after every item, including ids that match no case.
        activity.drawerLayout.closeDrawers(false);
    }
}
