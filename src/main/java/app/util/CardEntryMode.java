package app.util;

/**
 * Marks the audio sample codecs (see app.codec.SampleCodec).
 */
public interface CardEntryMode {
}
