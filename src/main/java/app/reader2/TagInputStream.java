/*
 * Abstract InputStream that only adds a four-byte MARKER constant; subclasses still have to
 * implement read.
 */
package app.reader2;

import java.io.InputStream;

public abstract class TagInputStream extends InputStream {
   public static final byte[] MARKER = {(byte) 0xc2,(byte) 0x8f,0x32, 0x3a};

}
