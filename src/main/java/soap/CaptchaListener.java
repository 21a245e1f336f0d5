package soap;

/**
 * Screen that shows a captcha; told to show the image once CaptchaLoadTask has stored it.
 */
public interface CaptchaListener {

    /**
     * Called after captchaView and captchaImage have been set on the screen.
     */
    void loadCaptchaImage();
}
