package asn1;

import java.io.OutputStream;

/**
 * Encoder over a stream with a mode: 1 asks for DER, 0 for plain BER output.
 */
public class DerOutputStream extends DerOutputEncoder {
    public final int mode;

    public DerOutputStream(OutputStream out, int mode) {
        super(out);
        this.mode = mode;
        // Only mode 1 sets DER; any other value means BER.
        this.derEncoding = mode == 1;
    }
}
