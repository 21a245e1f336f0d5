package qrcode;

/**
 * A pair of byte arrays.
 */
public final class BytePair
{
    public final byte[] first;
    public final byte[] second;

    /**
     * The arrays are stored as given, not copied, so later changes to either array show through
     * this pair.
     */
    public BytePair(byte[] first, byte[] second)
    {
        this.first = first;
        this.second = second;
    }
}
