package app.audio2;

import app.util.TlvCodec;

/**
 * The native POS library of the terminal with the TLV codec its answers are read with. probe is
 * the library handle; its probe() answers 1 when the library works.
 */
public final class CardEntryMode3 {
    public final TlvCodec codec;
    public final PosNative probe;

    public CardEntryMode3(TlvCodec codec) {
        this.codec = codec;
        // Each instance creates its own library handle; only the codec comes from the caller.
        this.probe = new PosNative();
    }
}
