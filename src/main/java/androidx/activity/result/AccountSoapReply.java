package androidx.activity.result;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import soap.MobileServiceResponse;

/**
 * Reads the mobile account service's SOAP reply. Elements are matched by local name (any
 * namespace prefix dropped): Status, Code / ResultCode, Message / ResultMessage, and the
 * captcha's View and Image (inside a Captcha element, or as CaptchaView / CaptchaImage).
 */
public final class AccountSoapReply {
    private AccountSoapReply() {
    }

    /** The reply read from parser, or null when the document has none of these elements. */
    public static MobileServiceResponse s(XmlPullParser parser) throws XmlPullParserException, IOException {
        MobileServiceResponse response = new MobileServiceResponse();
        // found turns true only when a known element closes, so a reply made only of unknown
        // elements gives null.
        boolean found = false;
        boolean inCaptcha = false;
        String field = null;
        StringBuilder text = new StringBuilder();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                // Matching ignores both prefix and case: soap:ResultCode and resultcode both set
                // code.
                String name = localName(parser.getName());
                if (name.equalsIgnoreCase("Captcha")) {
                    inCaptcha = true;
                }
                field = fieldFor(name, inCaptcha);
                // The text restarts at each start tag, so a nested child replaces its parent's
                // field and text.
                text.setLength(0);
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                if (field != null) {
                    text.append(parser.getText());
                }
            } else if (event == XmlPullParser.END_TAG) {
                String name = localName(parser.getName());
                // The value is stored only when the closing tag maps to the same field as the
                // opening one, so Code closed by ResultCode still counts.
                if (field != null && field.equals(fieldFor(name, inCaptcha))) {
                    set(response, field, text.toString().trim());
                    found = true;
                }
                // Text after this end tag is dropped until the next start tag.
                field = null;
                // A single flag tracks Captcha, so the end of a nested Captcha already ends
                // captcha mode.
                if (name.equalsIgnoreCase("Captcha")) {
                    inCaptcha = false;
                }
            }
            event = parser.next();
        }
        return found ? response : null;
    }

    static String localName(String name) {
        int colon = name.indexOf(':');
        // Only the part after the first colon is kept: a:b:c gives b:c.
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    static String fieldFor(String name, boolean inCaptcha) {
        if (name.equalsIgnoreCase("Status") || name.equalsIgnoreCase("ResultStatus")) {
            return "status";
        }
        if (name.equalsIgnoreCase("Code") || name.equalsIgnoreCase("ResultCode")) {
            return "code";
        }
        if (name.equalsIgnoreCase("Message") || name.equalsIgnoreCase("ResultMessage")) {
            return "message";
        }
        // Plain View and Image count only inside Captcha. Elsewhere they are skipped.
        if (name.equalsIgnoreCase("CaptchaView") || inCaptcha && name.equalsIgnoreCase("View")) {
            return "captchaView";
        }
        if (name.equalsIgnoreCase("CaptchaImage") || inCaptcha && name.equalsIgnoreCase("Image")) {
            return "captchaImage";
        }
        return null;
    }

    static void set(MobileServiceResponse response, String field, String text) {
        switch (field) {
            case "status":
                response.status = text;
                break;
            case "code":
                response.code = text;
                break;
            case "message":
                response.message = text;
                break;
            case "captchaView":
                response.captchaView = text;
                break;
            // fieldFor returns only five names, so the default is always captchaImage.
            default:
                response.captchaImage = text;
                break;
        }
    }
}
