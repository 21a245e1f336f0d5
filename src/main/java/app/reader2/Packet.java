package app.reader2;

import java.io.ByteArrayOutputStream;

/**
 * A command packet with a payload. The frame body is -16, the command, the payload length, the
 * payload and a CRC-8 over those bytes; it is framed like CommandFrame (-86, escaped body, -69).
 */
public class Packet extends EncodedFrame {
    public final byte command;
    public final byte tag;
    public final byte[] data;
    public final int length;

    public Packet(byte command, byte[] data) {
        super(command, (byte) 0);
        this.command = command;
        // tag is always equal to command.
        this.tag = command;
        // A null payload becomes empty, so length is 0 and only the header and CRC are sent.
        this.data = data == null ? new byte[0] : data;
        this.length = this.data.length;
    }

    public byte[] getPayload() {
        return data;
    }

    @Override
    public EncodedFrame duplicate() {
        return new Packet(command, data.clone());
    }

    @Override
    public byte[] encode() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // write(int) keeps only the low 8 bits, so -16 goes out as the byte 0xF0.
        body.write(-16);
        body.write(command);
        // Only the low 8 bits of length are written.
        body.write(length);
        body.write(data, 0, length);
        // The CRC covers the -16 marker, the command, the length and the payload.
        body.write(Checksum.crc8(body.toByteArray()));

        byte[] bytes = body.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(-86);
        for (byte b : bytes) {
            // Each of the three framing bytes inside the body is preceded by -52, so a bare -86 or
            // -69 never appears between start and end. For example, -69 is sent as -52, -69.
            if (b == -86 || b == -69 || b == -52) {
                frame.write(-52);
            }
            frame.write(b);
        }
        frame.write(-69);
        return frame.toByteArray();
    }
}
