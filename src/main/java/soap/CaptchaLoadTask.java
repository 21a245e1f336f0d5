package soap;

import android.os.AsyncTask;
import android.view.View;

import net.gartelix.mobilemerchantandroid.AddTestMerchant;

/**
 * Requests a new captcha in the background. On success the view token and image are stored on the
 * task's screen and shown; either way the refresh button is enabled again.
 */
public class CaptchaLoadTask extends AsyncTask<Void, Void, MobileServiceResponse> {
    public final CaptchaTask task;

    public CaptchaLoadTask(CaptchaTask task) {
        this.task = task;
    }

    @Override
    protected MobileServiceResponse doInBackground(Void... params) {
        try {
            MobileServiceResponse response = AddTestMerchant.buildCaptchaRequest().sendRequest();
            // Only an "ok" status with an image counts as success; any other reply or an exception
            // gives null, which onPostExecute treats as failure.
            if (response.status != null && response.status.equalsIgnoreCase("ok") && response.captchaImage != null) {
                return response;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(MobileServiceResponse response) {
        Object host = task.w();
        // If the fragment's host is not an AddTestMerchant, the result is dropped and the button
        // is not re-enabled.
        if (!(host instanceof AddTestMerchant)) {
            return;
        }
        AddTestMerchant screen = (AddTestMerchant) host;
        // Re-enabled on success and failure alike so the user can ask again.
        screen.refreshCaptchaButton.setEnabled(true);
        if (response != null) {
            screen.captchaView = response.captchaView;
            screen.captchaImage = response.captchaImage;
            ((CaptchaListener) screen).loadCaptchaImage();
        } else if (AddTestMerchant.captchaProgress != null) {
            // On failure the progress indicator is hidden and the stored captcha is left as it
            // was.
            AddTestMerchant.captchaProgress.setVisibility(View.INVISIBLE);
        }
    }
}
