package app.converter;

import java.lang.annotation.Annotation;

/**
 * The annotations of a service method, handed to converter factories.
 */
public final class MethodAnnotations {
    public final Annotation[] annotations;

    public MethodAnnotations(Annotation[] annotations) {
        // The array is kept as given, not copied.
        this.annotations = annotations;
    }
}
