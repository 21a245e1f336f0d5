/*
 * Builds a framed command for the card reader and turns it into an audio signal. toBytes writes
 * the type, the flags, a two-byte big-endian payload length, the payload and a one-byte checksum
 * from Checksum.compute over everything before it, then passes that frame to CodecUtil.encodeAudio
 * and returns the result. clone and equals give value-like copies and comparison, but equals looks
 * only at the type and the payload bytes, so two commands that differ only in flags compare equal.
 */
package app.device;

import java.io.ByteArrayOutputStream;

public final class ApduCommand extends Packet {

    public final byte[] data;

    public ApduCommand(byte type, byte[] data) {
        super(type, (byte) 0x0);
        // Only type 80 gets the 0x80 flag byte when built through this constructor; every other
        // type keeps the 0 passed to the superclass.
        if (type == 80) {
            this.flags = (byte) 0x80;
        }
        this.data = data;
    }

    public ApduCommand(byte type, byte flags, byte[] data) {
        super(type, flags);
        this.data = data;
    }

    @Override
    public final byte[] toBytes() {

        byte[] magicBytes = CodecUtil.MAGIC_BYTES;

        ByteArrayOutputStream packet = new ByteArrayOutputStream();

        packet.write(type);
        packet.write(flags);

        int length = data == null ? 0 : data.length;
        // The length goes out high byte first, and only its low 16 bits are kept: a 300-byte
        // payload gives 0x01 then 0x2C, and a null payload writes 0x00 0x00 with no data bytes.
        packet.write((byte) ((length >> 8) & 0xFF));
        packet.write((byte) (length & 0xFF));

        if (data != null) {
            packet.write(data, 0, data.length);
        }

        ByteArrayOutputStream packetToChecksum = new ByteArrayOutputStream();

        packetToChecksum.write(type);
        packetToChecksum.write(flags);

        packetToChecksum.write((byte) ((length >> 8) & 0xFF));
        packetToChecksum.write((byte) (length & 0xFF));

        if (data != null) {
            packetToChecksum.write(data, 0, data.length);
        }

        int checksum = 0;

        byte[] pcBytes = packetToChecksum.toByteArray();
        // The checksum input is the same header and payload bytes written to packet, so the check
        // byte covers type, flags, length and data; only the low 8 bits of the computed int are
        // appended.
        checksum = Checksum.compute(pcBytes);
        byte[] checkSumBytes = new byte[1];
        checkSumBytes[0] = (byte) checksum;

        packet.write((byte) checksum);

        ByteArrayOutputStream finalPacketToSent = new ByteArrayOutputStream();
        byte[] ptcBytes = packetToChecksum.toByteArray();
        finalPacketToSent.write(ptcBytes, 0, packetToChecksum.size());
        finalPacketToSent.write(checkSumBytes[0]);
        byte[] fpsBytes = finalPacketToSent.toByteArray();
        String loggingHex = ProtocolUtils.bytesToHex(fpsBytes);

        DeviceController controller = CodecUtil.lock;
        byte[] bytes = finalPacketToSent.toByteArray();
        String rawDataHex = ProtocolUtils.bytesToHex(bytes);

        controller.getClass();

        // The caller gets the audio-encoded form of type, flags, length, data and checksum, not
        // the raw frame bytes.
        byte[] signalOut = CodecUtil.encodeAudio(packet.toByteArray());
        return signalOut;
    }


    public byte[] getData() {
        return data;
    }

    @Override
    public Object clone() {
        byte ownFlags = this.flags;
        byte[] ownData = this.data;
        // The copy keeps the flags as they are now and refers to the same data array, so changing
        // the array's bytes shows through both objects.
        return new ApduCommand(this.type, ownFlags, ownData);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ApduCommand) {
            ApduCommand command = (ApduCommand) other;
            if (command.type == this.type) {
                byte[] ownData = this.data;
                byte[] otherData = command.data;
                // Two null payloads are equal; when only one side is null, the length access
                // throws and the catch below returns false.
                if (otherData == null && ownData == null) {
                    return true;
                }

                try {
                    if (otherData.length == ownData.length) {
                        for (int i = 0; i < ownData.length; ++i) {
                            if (otherData[i] != ownData[i]) {
                                return false;
                            }
                        }

                        return true;
                    }
                } catch (Exception ex) {
                    return false;
                }
            }
        }

        return false;
    }

    public static final byte[] SIGNATURE_BYTES = {0x53, 0x01, (byte) 0xDB, (byte) 0xC8};
    public static final byte[] SEED_BYTES = {0x0F, 0x60, 0x35, 0x4B, 0x5D, (byte) 0x94, (byte) 0xDC, (byte) 0xBA};
}
