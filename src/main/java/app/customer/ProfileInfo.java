package app.customer;

import java.io.Serializable;

/**
 * A customer profile of the customer information manager: its gateway id and the merchant's own
 * customer id, description and email.
 */
public class ProfileInfo implements Serializable {
    /**
     * Keep this stable: a different UID makes profiles serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    public String customerProfileId;
    public String merchantCustomerId;
    public String description;
    public String email;

    public static ProfileInfo create() {
        // Every field starts null.
        return new ProfileInfo();
    }
}
