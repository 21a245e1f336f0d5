/*
 * When the class loads, a static block scans Throwable's public methods for one named
 * addSuppressed that takes exactly one Throwable parameter. It stores that method in
 * addSuppressedMethod, or null if none matches. The class holds only this static state.
 */
package app.suppress;

import util.DialogUtils;

import java.lang.reflect.Method;

public abstract class SuppressedMethods {

    /**
     * Callers must check for null before invoking this method reflectively on a Throwable.
     */
    public static final Method addSuppressedMethod;

    static {
        Method[] throwableMethods = Throwable.class.getMethods();
        DialogUtils.checkNotNull(throwableMethods, "throwableMethods");
        int methodCount = throwableMethods.length;
        Method method = null;
        for (int i = 0; i < methodCount; i++) {
            Method element = throwableMethods[i];
            if (DialogUtils.areEqual(element.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = element.getParameterTypes();
                DialogUtils.checkNotNull(parameterTypes, "it.parameterTypes");
                Class<?> parameterType = null;
                // A method with any other parameter count keeps parameterType null, so it cannot
                // match Throwable.class.
                if (parameterTypes.length == 1) {
                    parameterType = parameterTypes[0];
                }
                if (DialogUtils.areEqual(parameterType, Throwable.class)) {
                    method = element;
                    // The first match ends the scan.
                    break;
                }
            }
        }
        addSuppressedMethod = method;
        // Looks up getSuppressed; the result is not kept.
        int getSuppressedMethodCount = throwableMethods.length;
        for (int i2 = 0; i2 < getSuppressedMethodCount
                && !DialogUtils.areEqual(throwableMethods[i2].getName(), "getSuppressed"); i2++) {
        }
    }
}
