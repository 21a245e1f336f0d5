package convert;

/**
 * Converts a request into its result; PosListenerAdapter forwards to a delegate of this type.
 */
public interface Asn1Converter {
    /**
     * The request is untyped, so implementations cast it themselves.
     */
    Object convert(Object request);
}
