package mobile;

import java.io.Serializable;

import app.api.RequestContext;
import info.DeviceInfo;
import model.CartInfo;

/**
 * A mobile device request: registration, login, merchant details or logout. Registration and
 * login describe the device, from params or, when that is unset, from deviceInfo.
 */
public class MobileRequest extends RequestContext {
    private static final long serialVersionUID = 1L;

    public final MobileRequestType type;
    public DeviceInfo params;
    public CartInfo deviceInfo;

    public MobileRequest(MobileRequestType type) {
        this.type = type;
    }

    @Override
    public String rootName() {
        // The root element comes from the type; for example, LOGOUT is sent as logoutRequest.
        return type.rootName;
    }

    @Override
    public void appendBody(StringBuilder xml) {
        // Merchant details and logout carry no device block, only their root element.
        if (type != MobileRequestType.MOBILE_DEVICE_REGISTRATION && type != MobileRequestType.MOBILE_DEVICE_LOGIN) {
            return;
        }
        // params wins when both are set; with neither set, no mobileDevice element is written.
        if (params != null) {
            xml.append("<mobileDevice>");
            // The two sources name their fields differently but fill the same four elements; here
            // label becomes phoneNumber.
            element(xml, "mobileDeviceId", params.androidId);
            element(xml, "description", params.deviceNetworkInfo);
            element(xml, "phoneNumber", params.label);
            element(xml, "devicePlatform", params.userAgent);
            xml.append("</mobileDevice>");
        } else if (deviceInfo != null) {
            xml.append("<mobileDevice>");
            element(xml, "mobileDeviceId", deviceInfo.deviceId);
            element(xml, "description", deviceInfo.description);
            element(xml, "phoneNumber", deviceInfo.deviceType);
            element(xml, "devicePlatform", deviceInfo.userAgent);
            xml.append("</mobileDevice>");
        }
    }

    @Override
    public Serializable createResult(String xml) {
        // The reply is parsed with this request as its context.
        return new MobileResult(this, xml);
    }
}
