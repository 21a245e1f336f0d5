/*
 * Encodes a type and flag pair as a four-byte frame: marker -15, type, flags, and an 8-bit
 * checksum from ToneEncoder over the first three. That frame is passed to HexCodec.processSamples,
 * whose result is returned. copy builds an equal command.
 */
package app.audio;

import java.io.ByteArrayOutputStream;

/**
 * Short command message made of a type byte and a flag byte.
 */
public final class CommandMessage extends Message2 {

    public static final byte[] headerBytes  = {-30, 43, 84, -32};
    public static final byte[] trailerBytes = {-31, 65, -90, 27, -18, -4, 29, 23};

    public CommandMessage(final byte messageType, final byte flags) {
        super(messageType, flags);
    }

    @Override
    public final byte[] encode() {
        byte originalFlags = flags;
        byte[] table = HexCodec.table;

        // Frame: marker, type, flags, checksum
        ByteArrayOutputStream frameData = new ByteArrayOutputStream();
        // write(int) keeps the low 8 bits, so -15 is stored as 0xF1.
        frameData.write(-15);
        frameData.write(messageType);
        frameData.write(originalFlags);

        // Checksummed part: marker, type, flags
        ByteArrayOutputStream inner = new ByteArrayOutputStream();
        inner.write(-15);
        inner.write(messageType);
        inner.write(originalFlags);

        // inner holds the same three bytes as frameData so far, so the checksum covers marker,
        // type and flags.
        frameData.write(ToneEncoder.checksum8(inner.toByteArray()));

        ByteArrayOutputStream outerBlock = new ByteArrayOutputStream();
        outerBlock.write(inner.toByteArray(), 0, inner.size());
        outerBlock.write(ToneEncoder.checksum8(inner.toByteArray()));

        // Hex forms are computed but not used
        HexCodec.bytesToHex(outerBlock.toByteArray());
        HexCodec.bytesToHex(outerBlock.toByteArray());

        Object lock = CardReader.lock;
        return HexCodec.processSamples(frameData.toByteArray());
    }

    @Override
    public final Message2 copy() {
        return new CommandMessage(messageType, flags);
    }
}
