package asn1;

import app.pos.PosListenerAdapter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * An explicitly tagged ASN.1 value: context tag [tagNo], constructed, around the DER SEQUENCE of
 * the elements held by the vector adapter.
 */
public final class TagAccessResult extends Asn1Writer {
    public final int tagNo;
    public final PosListenerAdapter sequence;

    public TagAccessResult(int tagNo, PosListenerAdapter sequence) {
        this.tagNo = tagNo;
        this.sequence = sequence;
    }

    @Override
    public void encodeTo(DerOutputEncoder out) throws IOException {
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        DerOutputEncoder inner = new DerOutputEncoder(contents);
        inner.derEncoding = true;
        for (int i = 0; i < sequence.size2(); i++) {
            sequence.elementAt2(i).toPrimitive().encodeTo(inner);
        }
        // The elements are encoded first so the SEQUENCE (0x30) length is known. The context tag
        // then wraps the whole SEQUENCE, giving explicit tagging.
        ByteArrayOutputStream sequenceBytes = new ByteArrayOutputStream();
        DerOutputEncoder seq = new DerOutputEncoder(sequenceBytes);
        seq.derEncoding = true;
        seq.writeEncoded(0x30, contents.toByteArray());
        // 0xA0 sets the context-specific class and constructed bits, and tagNo is OR-ed into the
        // low five bits. Only tag numbers 0..30 fit this one-byte form.
        out.writeEncoded(0xA0 | tagNo, sequenceBytes.toByteArray());
    }
}
