package soap;

import android.os.Bundle;

import androidx.fragment.app.q_2;

/**
 * Retained fragment that outlives configuration changes, so a captcha load can report to the
 * screen that is current when it finishes; created once with its screen, it loads the first captcha.
 */
public class CaptchaTask extends q_2 {

    public CaptchaTask() {
    }

    @Override
    public void Q(Bundle savedInstanceState) {
        super.Q(savedInstanceState);
        o0();
        // Loading starts when the fragment is created, so the screen gets its first captcha
        // without a tap.
        new CaptchaLoadTask(this).execute(new Void[0]);
    }
}
