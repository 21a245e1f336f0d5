package app.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.annotation.BodyParam;
import app.annotation.GetRequest;
import app.annotation.HeaderParam;
import app.annotation.PathParam;
import app.annotation.PostRequest;
import app.annotation.PutRequest;
import app.converter.Asn1Converter;
import app.converter.ConverterFactory;
import app.converter.MethodAnnotations;
import app.http.HttpClient;
import app.http.HttpResponse2;
import app.network.ApiCall;
import app.network.ApiCallback;
import app.network.ApiResult;
import http.HttpRequest;

/**
 * A REST client built by RetrofitBuilder. Service interface methods are read once into a
 * ServiceMethod (HTTP method and path from GetRequest, PostRequest or PutRequest; arguments from
 * HeaderParam, PathParam and BodyParam; the response type from the ApiCall return type) and each
 * invocation becomes an ApiCall.
 */
public final class RestClient {
    /**
     * One pool is shared by every client. Threads are created as enqueued calls need them and
     * reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final String baseUrl;
    public final HttpClient callFactory;
    public final ArrayList<ConverterFactory> converterFactories;
    /** Deliver enqueued callbacks on the main thread. */
    public final boolean mainThreadCallbacks;
    /** Read every service method when the service is created instead of on first use. */
    public final boolean validateEagerly;
    /**
     * The cache is concurrent because service methods can be looked up from several calling
     * threads.
     */
    private final Map<Method, ServiceMethod> serviceMethodCache = new ConcurrentHashMap<>();

    public RestClient(String baseUrl, HttpClient callFactory, ArrayList<ConverterFactory> converterFactories,
                      boolean mainThreadCallbacks, boolean validateEagerly) {
        this.baseUrl = baseUrl;
        this.callFactory = callFactory;
        this.converterFactories = converterFactories;
        this.mainThreadCallbacks = mainThreadCallbacks;
        this.validateEagerly = validateEagerly;
    }

    public ServiceMethod loadServiceMethod(Class service, Method method) {
        // The check and the put are not atomic, so two threads may both build a ServiceMethod for
        // the same method. The later one stays cached; both are equivalent.
        ServiceMethod serviceMethod = serviceMethodCache.get(method);
        if (serviceMethod == null) {
            serviceMethod = new ServiceMethod(method);
            serviceMethodCache.put(method, serviceMethod);
        }
        return serviceMethod;
    }

    /** One service method, read from its annotations. */
    public final class ServiceMethod {
        public final Method method;
        public final String httpMethod;
        public final String relativeUrl;
        private final Annotation[][] parameterAnnotations;
        private final Asn1Converter responseConverter;
        private final Asn1Converter[] bodyConverters;

        ServiceMethod(Method method) {
            this.method = method;
            String verb = null;
            String path = null;
            // When a method has more than one HTTP annotation, the last one in getAnnotations
            // order is kept.
            for (Annotation annotation : method.getAnnotations()) {
                if (annotation instanceof GetRequest) {
                    verb = "GET";
                    path = ((GetRequest) annotation).value();
                } else if (annotation instanceof PostRequest) {
                    verb = "POST";
                    path = ((PostRequest) annotation).value();
                } else if (annotation instanceof PutRequest) {
                    verb = "PUT";
                    path = ((PutRequest) annotation).value();
                }
            }
            if (verb == null) {
                throw error("HTTP method annotation is required (e.g., @GetRequest, @PostRequest, etc.).");
            }
            httpMethod = verb;
            relativeUrl = path;
            Type returnType = method.getGenericReturnType();
            // The return type must be a parameterized ApiCall. A raw ApiCall or any other type is
            // rejected.
            if (!(returnType instanceof ParameterizedType) || ((ParameterizedType) returnType).getRawType() != ApiCall.class) {
                throw error("Service methods must return ApiCall<T>.");
            }
            // The response type is the type argument, so ApiCall<Foo> gives Foo.
            Type responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
            // Converters are found here, so a missing converter fails when the method is first
            // read, not on each call.
            responseConverter = responseConverter(responseType);
            parameterAnnotations = method.getParameterAnnotations();
            Type[] parameterTypes = method.getGenericParameterTypes();
            bodyConverters = new Asn1Converter[parameterTypes.length];
            MethodAnnotations methodAnnotations = new MethodAnnotations(method.getAnnotations());
            for (int i = 0; i < parameterTypes.length; i++) {
                boolean handled = false;
                // Every parameter needs at least one of BodyParam, HeaderParam or PathParam. Other
                // annotations alone count as none.
                for (Annotation annotation : parameterAnnotations[i]) {
                    if (annotation instanceof BodyParam) {
                        bodyConverters[i] = requestConverter(parameterTypes[i], parameterAnnotations[i], methodAnnotations);
                        handled = true;
                    } else if (annotation instanceof HeaderParam || annotation instanceof PathParam) {
                        handled = true;
                    }
                }
                if (!handled) {
                    // The parameter number in the message is 1-based.
                    throw error("No annotation found for parameter " + (i + 1) + ".");
                }
            }
        }

        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException(message + "\n    for method "
                    + method.getDeclaringClass().getSimpleName() + "." + method.getName());
        }

        private Asn1Converter responseConverter(Type type) {
            // The first factory that returns a converter wins, so the list order sets the
            // priority.
            for (ConverterFactory factory : converterFactories) {
                Asn1Converter converter = factory.responseBodyConverter(type);
                if (converter != null) {
                    return converter;
                }
            }
            throw error("Could not locate response converter for " + type + ".");
        }

        private Asn1Converter requestConverter(Type type, Annotation[] annotations, MethodAnnotations methodAnnotations) {
            for (ConverterFactory factory : converterFactories) {
                Asn1Converter converter = factory.requestBodyConverter(type, annotations, methodAnnotations);
                if (converter != null) {
                    return converter;
                }
            }
            throw error("Could not locate request body converter for " + type + ".");
        }

        public ApiCall newCall(Object[] args) {
            return new Call(this, args);
        }

        HttpRequest toRequest(Object[] args) throws IOException {
            String path = relativeUrl;
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            Object body = null;
            for (int i = 0; i < args.length; i++) {
                for (Annotation annotation : parameterAnnotations[i]) {
                    if (annotation instanceof HeaderParam) {
                        // A null header argument leaves the header out instead of sending "null".
                        if (args[i] != null) {
                            headers.put(((HeaderParam) annotation).value(), String.valueOf(args[i]));
                        }
                    } else if (annotation instanceof PathParam) {
                        if (args[i] == null) {
                            throw new IllegalArgumentException("Path parameter \"" + ((PathParam) annotation).value() + "\" value must not be null.");
                        }
                        // Every occurrence of {name} is replaced. The value is URL-encoded with
                        // spaces as %20, so "a b/c" becomes "a%20b%2Fc". A literal + is already
                        // %2B before the replace.
                        path = path.replace("{" + ((PathParam) annotation).value() + "}",
                                URLEncoder.encode(String.valueOf(args[i]), "UTF-8").replace("+", "%20"));
                    } else if (annotation instanceof BodyParam) {
                        if (args[i] == null) {
                            throw new IllegalArgumentException("Body parameter value must not be null.");
                        }
                        // If more than one parameter is a body, the last one's body is sent.
                        body = bodyConverters[i].convert(args[i]);
                    }
                }
            }
            // baseUrl and the path are joined as plain strings, so the separating slash must be in
            // one of them.
            return new HttpRequest(httpMethod, baseUrl + path, headers, body);
        }

        Object convertBody(HttpResponse2 response) throws IOException {
            // Unsuccessful, 204 and 205 responses give a null body, and the converter is never
            // called for them.
            if (!response.isSuccessful() || response.statusCode == 204 || response.statusCode == 205) {
                return null;
            }
            return responseConverter.convert(response.body.charStream());
        }
    }

    /** A call of a service method with its arguments. */
    final class Call implements ApiCall {
        private final ServiceMethod serviceMethod;
        private final Object[] args;
        private boolean executed;

        Call(ServiceMethod serviceMethod, Object[] args) {
            this.serviceMethod = serviceMethod;
            this.args = args;
        }

        /**
         * Synchronized so that a Call runs at most once. A second execute or enqueue throws, even
         * after a failed run.
         */
        private synchronized void markExecuted() {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }

        @Override
        public ApiResult execute() throws IOException {
            // The call is marked before the request is built, so a request that fails to build
            // still uses up the Call.
            markExecuted();
            HttpResponse2 response = callFactory.execute(serviceMethod.toRequest(args));
            return new ApiResult(response, serviceMethod.convertBody(response));
        }

        @Override
        public void enqueue(final ApiCallback callback) {
            markExecuted();
            final Call call = this;
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    ApiResult result = null;
                    Throwable failure = null;
                    // Throwable is caught, so errors in building the request, such as a null path
                    // argument, reach onFailure instead of the caller.
                    try {
                        HttpResponse2 response = callFactory.execute(serviceMethod.toRequest(args));
                        result = new ApiResult(response, serviceMethod.convertBody(response));
                    } catch (Throwable t) {
                        failure = t;
                    }
                    // This runs on the pool thread.
                    deliver(callback, call, result, failure);
                }
            });
        }
    }

    void deliver(final ApiCallback callback, final Call call, final ApiResult result, final Throwable failure) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                // When there is a failure, result is null and onResponse is not called.
                if (failure != null) {
                    callback.onFailure(call, failure);
                } else {
                    callback.onResponse(call, result);
                }
            }
        };
        // With main-thread callbacks the delivery is posted to the main looper. Otherwise the
        // callback runs on the pool thread.
        if (mainThreadCallbacks) {
            new Handler(Looper.getMainLooper()).post(delivery);
        } else {
            delivery.run();
        }
    }
}
