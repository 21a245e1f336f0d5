package app.bluetooth;

/**
 * A certification authority public key as the reader reports it or the app loads it: the key
 * parts as hex text, the TLV parts of a load command, and the segment layout of its transfer.
 */
public class CapkData {
    public String location;
    /**
     * loadCapk fills partA, partB and partE with the same values as rid, modulus and exponent.
     */
    public String rid;
    public String index;
    public String keyIndex;
    public String exponent;
    public String modulus;
    public String checksum;
    public String size;
    public String partA;
    public String partB;
    public String partD;
    public String partE;
    public String part50;
    public String label;
    public byte[] payload;
    /**
     * The segment fields stay zero until a transfer sets them.
     */
    public int totalLen;
    public int firstSegmentLen;
    public int totalSegments;
    public int flags;
}
