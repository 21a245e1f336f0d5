package app.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Makes the converters a RestClient uses: one from a method's body argument to a request body,
 * one from a response body to the method's response type. Null means the factory cannot handle
 * the type.
 */
public abstract class ConverterFactory {

    public ConverterFactory() {
    }

    /** Converts a response body (a Reader over its text) to a value of type. */
    public Asn1Converter responseBodyConverter(Type type) {
        // The defaults decline every type; subclasses override only the direction they support.
        return null;
    }

    /** Converts a value of type to an app.http.RequestBody. */
    public Asn1Converter requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                              MethodAnnotations methodAnnotations) {
        return null;
    }
}
