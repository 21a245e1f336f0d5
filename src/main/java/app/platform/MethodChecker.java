package app.platform;

import java.lang.reflect.Method;

/**
 * What the running platform supports for service interface methods.
 */
public class MethodChecker {
    public MethodChecker() {
    }

    /** True for a default method of an interface. */
    public boolean isDefaultMethod(Method method) {
        // Method.isDefault exists from Java 8 and Android API 24.
        return method.isDefault();
    }
}
