/*
 * Encodes a command as a delimited byte frame. The body is three header bytes (the int -15, the
 * header and the sequence) followed by a CRC8 of those three bytes, and the whole body is wrapped
 * between -86 and -69 with -52 used as an escape. duplicate gives a new frame with the same header
 * and sequence.
 */
package app.reader2;

import java.io.ByteArrayOutputStream;

public final class CommandFrame extends EncodedFrame {
   public static final byte[] TRAILER = {0x27, 0x67, 0x25, 0x3b};

   public CommandFrame(byte header, byte sequence) {
      super(header, sequence);
   }

   @Override
   public final EncodedFrame duplicate() {
      return new CommandFrame(header, sequence);
   }

   @Override
   public final byte[] encode() {

      // Definition
      byte sequence = this.sequence;
      char[] hexDigits = HexAudioUtil.hexDigits;

      // Buffer
      ByteArrayOutputStream command = new ByteArrayOutputStream();
      // write(int) keeps only the low 8 bits, so -15 goes out as the byte 0xF1.
      command.write(-15);
      command.write(header);
      command.write(sequence);
      ByteArrayOutputStream header = new ByteArrayOutputStream();
      header.write(-15);
      header.write(this.header);
      header.write(sequence);
      command.write(Checksum.crc8(header.toByteArray()));

      // Trailer
      ByteArrayOutputStream trailer = new ByteArrayOutputStream();
      trailer.write(header.toByteArray(), 0, header.size());
      trailer.write(Checksum.crc8(header.toByteArray()));

      // Encode command with frames
      byte[] body = command.toByteArray();
      command.reset();
      command.write(-86);
      for (int i = 0; i < body.length; i++) {
         // Each -86, -69 or -52 inside the body gets a -52 written before it. For example, body
         // bytes -15, 5, -69, 7 come out as -86, -15, 5, -52, -69, 7, -69.
         if (body[i] == -86 || body[i] == -69 || body[i] == -52) {
            command.write(-52); // Escape character
         }
         command.write(body[i]);
      }
      command.write(-69);

      // Hex form of the trailer (not used further)
      String headerHex = HexAudioUtil.bytesToHex(trailer.toByteArray());
      String trailerHex = HexAudioUtil.bytesToHex(trailer.toByteArray());
      byte[] prefix = TerminalLink.prefixBytes;

      // Return formatted frame
      return command.toByteArray();

   }
}
