package gateway;

import java.io.Serializable;

/**
 * Any reply the gateway client hands back; mobile.MobileResult and its subclasses implement it.
 */
public interface GatewayResponse extends Serializable {

    /**
     * Replies are Serializable, so implementing classes must keep their fields serializable as
     * well.
     */
    boolean isSuccessful();
}
