package app.device;

/**
 * A certification authority public key record: key parts and certificate data as hex text, and
 * the segment layout of its transfer.
 */
public class CapkData {
    public String rid;
    public String index;
    public String keyIndex;
    public String hashAlgorithm;
    public String modulus;
    public String exponent;
    public String checksum;
    public String expiryDate;
    public String hash;
    public String issuerSignature;
    public String certificate;
    public String label;
    public byte[] payload;
    /**
     * Segment layout of this record's transfer: the total length, the length of the first segment
     * and the segment count.
     */
    public int totalLen;
    public int firstSegmentLen;
    public int totalSegments;
    public int flags;
}
