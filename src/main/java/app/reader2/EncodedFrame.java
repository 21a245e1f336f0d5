/*
 * Base for frames that carry a fixed header byte and a changeable sequence byte. clone returns
 * duplicate(), so each subclass supplies its own copy without going through Object.clone.
 */
package app.reader2;

public abstract class EncodedFrame {
   public static final byte[] SEED = { (byte) 0xc5, (byte) 0xf7, 0x2a, 0x6c };
   public final byte header;
   public byte sequence;

   public abstract byte[] encode();

   public EncodedFrame(byte header, byte sequence) {
      this.header = header;
      this.sequence = sequence;
   }

   @Override
   public final Object clone() {
      return duplicate();
   }

   public abstract EncodedFrame duplicate();

}
