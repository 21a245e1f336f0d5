/*
 * Abstract OutputStream that only adds a four-byte MARKER constant; subclasses still have to
 * implement write.
 */
package app.reader2;

import java.io.OutputStream;

public abstract class TagOutputStream extends OutputStream {
   public static final byte[] MARKER = {0x3c,(byte)0x89,(byte)0xc8,(byte)0xde};
}
