/*
 * Builds a four-byte command frame with no payload: marker byte, type, status, and a checksum over
 * the first three. It returns that frame passed through CodecUtil.encodeAudio.
 */
package app.device;

import java.io.ByteArrayOutputStream;

public final class FixedCommandFrame extends Packet {
    public static final byte[] TAG_BYTES_1 = {-30, 43, 84, -32};
    public static final byte[] TAG_BYTES_2 = {-31, 65, -90, 27, -18, -4, 29, 23};

    /**
     * The status is passed to Packet as its second value and read back as flags by toBytes and
     * clone.
     */
    public FixedCommandFrame(byte type, byte status) {
        super(type, status);
    }

    /**
     * Builds a new frame from the same type and flags instead of copying fields through
     * Object.clone.
     */
    @Override
    public final Object clone() {
        return new FixedCommandFrame(this.type, this.flags);
    }

    @Override
    public final byte[] toBytes() {
        byte status = flags;
        byte[] magicBytes = CodecUtil.MAGIC_BYTES;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // write keeps the low eight bits, so -15 is sent as 0xF1.
        frame.write(-15);
        byte type = this.type;
        frame.write(type);
        frame.write(status);
        ByteArrayOutputStream headerChecksum = new ByteArrayOutputStream();
        headerChecksum.write(-15);
        headerChecksum.write(type);
        headerChecksum.write(status);
        // The checksum covers only the marker, type and status bytes held in headerChecksum.
        frame.write(Checksum.compute(headerChecksum.toByteArray()));
        ByteArrayOutputStream fullPacket = new ByteArrayOutputStream();
        fullPacket.write(headerChecksum.toByteArray(), 0, headerChecksum.size());
        fullPacket.write(Checksum.compute(headerChecksum.toByteArray()));
        ProtocolUtils.bytesToHex(fullPacket.toByteArray());
        DeviceController lockObj = CodecUtil.lock;
        ProtocolUtils.bytesToHex(fullPacket.toByteArray());
        lockObj.getClass();
        return CodecUtil.encodeAudio(frame.toByteArray());
    }
}
