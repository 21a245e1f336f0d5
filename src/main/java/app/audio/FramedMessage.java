/*
 * Frames a typed message for the reader link: encode writes type, flags, a two-byte big-endian
 * length, the data and a one-byte checksum, then passes those bytes through
 * HexCodec.processSamples for output. Messages compare equal by type and data contents.
 */
package app.audio;

import java.io.ByteArrayOutputStream;

public final class FramedMessage extends Message2 {
    public static final byte[] HEADER = {83, 1, -37, -56};
    public static final byte[] DEFAULT_KEY = {0, 0, 0, 0, 0, 0, 0, 0};
    public final byte[] data;

    public FramedMessage(final byte messageType, final byte[] data) {
        super(messageType, (byte) 0);
        // Type 80 gets flags 0x80 through this constructor; every other type starts with flags 0.
        if (messageType == 80) {
            this.flags = (byte) 0x80;
        }
        this.data = data;
    }
    public FramedMessage(final byte messageType, final byte flags, final byte[] data) {
        super(messageType, flags);
        this.data = data;
    }

    /**
     * Builds the frame: type, flags, big-endian data length, data and a checksum byte.
     */
    @Override
    public final byte[] encode() {

        byte flags = this.flags;
        byte[] checksumTable = HexCodec.checksumTable;

        ByteArrayOutputStream frameStream = new ByteArrayOutputStream();
        byte messageType = this.messageType;
        frameStream.write(messageType);
        frameStream.write(flags);

        byte[] data = this.data;
        // Only the low 16 bits of the length are written: 300 data bytes give 0x01, 0x2C, and null
        // data gives two zero bytes and no payload.
        frameStream.write(data == null ? 0 : (byte) (data.length >> 8));
        frameStream.write(data == null ? 0 : (byte) data.length);
        if (data != null) {
            frameStream.write(data, 0, data.length);
        }

        // The checksum covers the same type, flags, length and data bytes written to the frame so
        // far: 3 data bytes make 7 checksummed bytes and an 8-byte frame.
        ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
        bodyStream.write(messageType);
        bodyStream.write(flags);
        bodyStream.write(data == null ? 0 : (byte) (data.length >> 8));
        bodyStream.write(data == null ? 0 : (byte) data.length);
        if (data != null) {
            bodyStream.write(data, 0, data.length);
        }

        frameStream.write(ToneEncoder.checksum8(bodyStream.toByteArray()));

        ByteArrayOutputStream headerStream = new ByteArrayOutputStream();
        headerStream.write(bodyStream.toByteArray(), 0, bodyStream.size());
        headerStream.write(ToneEncoder.checksum8(bodyStream.toByteArray()));

        HexCodec.bytesToHex(headerStream.toByteArray());
        HexCodec.bytesToHex(headerStream.toByteArray());

        Object state = CardReader.sharedState;
        return HexCodec.processSamples(frameStream.toByteArray());
    }

    @Override
    public final Message2 copy() {
        // The copy shares this message's data array rather than cloning it.
        return new FramedMessage(messageType, flags, data);
    }
    public final byte[] getData() {
        return data;
    }
    /**
     * Flags are ignored; an object that is not a FramedMessage, or data null on one side only,
     * makes the cast or the length access throw, and the result is false.
     */
    @Override
    public final boolean equals(Object other) {
        try {
            FramedMessage otherMsg = (FramedMessage) other;

            if (otherMsg.messageType == this.messageType) {

                byte[] currentData = data;
                byte[] otherData = otherMsg.data;

                if (otherData == null && currentData == null) {
                    return true;
                }
                if (otherData.length == currentData.length) {
                    for (int i = 0; i < currentData.length; i++) {
                        if (otherData[i] != currentData[i]) {
                            return false;
                        }
                    }
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
