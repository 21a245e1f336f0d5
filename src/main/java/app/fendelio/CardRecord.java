package app.fendelio;

/**
 * A CA public key entry as the reader lists it, as hex text: the key index (tag 9F22) and the
 * parts under tags DF824A, DF824B, DF824D, DF824E, DF824F and DF8250.
 */
public class CardRecord {
    /**
     * Each paramX holds the value of tag DF824X, which is why there is no paramC.
     */
    public String caIndex;
    public String paramA;
    public String paramB;
    public String paramD;
    public String paramE;
    public String paramF;
    public String paramG;
}
