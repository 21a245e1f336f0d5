package app.payment;

import java.io.Serializable;

/**
 * The bill-to address of a customer payment profile.
 */
public final class BillingAddress implements Serializable {
    public String firstName;
    public String lastName;
    public String company;
    public String address;
    public String city;
    /**
     * ProfileTransaction sends this under the element name state.
     */
    public String province;
    public String zipCode;
    public String country;

    public BillingAddress() {
    }
}
