package app.bluetooth;

/**
 * A certification authority public key handed to the reader for loading, as hex text.
 */
public class Capk {
    /**
     * loadCapk copies rid to partA, modulus to partB, exponent to partE.
     */
    public String rid;
    public String keyIndex;
    public String hashAlgorithm;
    public String modulus;
    public String exponent;
    public String checksum;
    public String expiryDate;
}
