/*
 * Carries a device message's header, flags, sequence number and optional payload, with encryptFlag
 * derived from the header when constructed.
 */
package app.audio2;

public final class ResponsePacket {
    public byte[] header;
    public boolean encryptFlag;
    public byte[] payload;
	public byte flags;
    public byte sequence;

    public final byte[] getHeader() {
        return this.header;
    }
    public final byte[] getPayload() {
        return this.payload;
    }
    public ResponsePacket(byte[] header, byte flags, byte sequence, byte[] payload) {
        this.header = header;
        this.flags = flags;
        this.sequence = sequence;
        this.payload = payload;
        // header needs at least two bytes. Java's % keeps the sign, so 0x03 sets encryptFlag but
        // 0x83 (-125 % 2 = -1) does not.
        if (this.header[1] % 2 == 1) {
            this.encryptFlag = true;
        }
    }

    /**
     * Deep-copies both arrays; a null payload stays null, header must be non-null, and encryptFlag
     * is derived again from the copied header.
     */
    public final ResponsePacket copy() {
        byte[] cloned_header = new byte[this.header.length];
        System.arraycopy(this.header, 0, cloned_header, 0, this.header.length);

        byte[] cloned_payload = null;
        if (this.payload != null) {
            cloned_payload = new byte[this.payload.length];
            System.arraycopy(this.payload, 0, cloned_payload, 0, this.payload.length);
        }
        return new ResponsePacket(cloned_header, this.flags, this.sequence, cloned_payload);
    }

    @Override
    public final Object clone() {
        return copy();
    }

    public ResponsePacket() {
    }
}
