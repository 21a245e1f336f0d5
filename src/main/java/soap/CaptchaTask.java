package soap;

import android.os.Bundle;

import androidx.fragment.app.q_2;

/**
 * Retained fragment that outlives configuration changes, so a captcha load can report to the
 * screen that is current when it finishes.
 */
public class CaptchaTask extends q_2 {

    public CaptchaTask() {
    }

    @Override
    public void Q(Bundle savedInstanceState) {
        super.Q(savedInstanceState);
        o0();
    }
}
