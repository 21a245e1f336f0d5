package app.converter;

import java.io.IOException;

/**
 * Converts one value into another for an HTTP call, e.g. an object into a JSON request body.
 */
public interface Asn1Converter {
    /**
     * A conversion failure surfaces to the HTTP call as an IOException.
     */
    Object convert(Object value) throws IOException;
}
