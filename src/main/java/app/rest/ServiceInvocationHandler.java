package app.rest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Answers calls on a service proxy: Object's methods act on the handler itself, and every service
 * method returns a new call of its ServiceMethod with the given arguments.
 */
public final class ServiceInvocationHandler implements InvocationHandler {
    public final RestClient restClient;

    public ServiceInvocationHandler(RestClient restClient) {
        this.restClient = restClient;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object's methods run on the handler, not the proxy, so they never reach
        // loadServiceMethod.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        if (PlatformSupport.platform.isDefaultMethod(method)) {
            throw new UnsupportedOperationException("Default methods are not supported: " + method);
        }
        // The proxy passes null args for a method without parameters; newCall then gets an empty
        // array.
        return restClient.loadServiceMethod(method.getDeclaringClass(), method).newCall(args != null ? args : new Object[0]);
    }
}
