package app.fendelio;

/**
 * A certification authority public key as the controller passes it on, as hex text.
 */
public class Capk {
    /**
     * Every field is hex text as received from the controller. None is parsed here.
     */
    public String location;
    public String rid;
    public String index;
    public String exponent;
    public String modulus;
    public String checksum;
    public String size;
}
