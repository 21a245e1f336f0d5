package soap;

import java.io.Serializable;

/**
 * Reply of the mobile account SOAP service: its status ("ok" on success), result code and message,
 * and for a captcha request the captcha's view token and image.
 */
public class MobileServiceResponse implements Serializable {
    /**
     * Fixed version id; it has to change when the fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;

    public String status;
    public String code;
    public String message;
    public String captchaView;
    public String captchaImage;
}
