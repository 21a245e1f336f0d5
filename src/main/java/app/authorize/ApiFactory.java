/*
 * Builds a proxy implementing ApiService on a test or production endpoint chosen by a boolean
 * flag. The static block prepares two RetrofitBuilder instances, each with its own base URL and a
 * Gson converter. createApi configures the one static HttpClientBuilder, wraps it in a new
 * HttpClient set as the chosen builder's call factory, and builds a RestClient. ApiService and its
 * superinterfaces are then checked for type parameters before the proxy is returned.
 */
package app.authorize;

import app.util.RetrofitBuilder;
import app.collections.ImmutableList;
import app.json.GsonConverterFactory;
import app.http.CertificatePin;
import app.http.CertificatePinner;
import app.http.HttpClient;
import app.http.HttpClientBuilder;
import app.logging.LogLevel;
import app.logging.LoggingInterceptor;
import app.platform.MethodChecker;
import app.rest.PlatformSupport;
import app.rest.RestClient;
import app.rest.ServiceInvocationHandler;
import app.timing.TimeUnitConverter;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public abstract class ApiFactory
{
    /**
     * Shared by every createApi call; its fields are set in place, so anything one call does not
     * set carries over to the next call.
     */
    public static final HttpClientBuilder clientBuilder = new HttpClientBuilder();
    public static final RetrofitBuilder testRetrofit;
    public static final RetrofitBuilder productionRetrofit;
    /**
     * Reusing one instance lets createApi remove this same object from the builder before deciding
     * whether to add it back.
     */
    private static final LoggingInterceptor sharedLoggingInterceptor = new LoggingInterceptor();

    static {
        RetrofitBuilder testBuilder = new RetrofitBuilder(1);
        testBuilder.baseUrl("https://apitest.shop.example/retail/");
        Gson testGson = new Gson();
        GsonConverterFactory testConverter = new GsonConverterFactory(testGson);
        testBuilder.converterFactories.add(testConverter);
        testRetrofit = testBuilder;
        RetrofitBuilder productionBuilder = new RetrofitBuilder(1);
        productionBuilder.baseUrl("https://api.shop.example/retail/");
        Gson productionGson = new Gson();
        GsonConverterFactory productionConverter = new GsonConverterFactory(productionGson);
        productionBuilder.converterFactories.add(productionConverter);
        productionRetrofit = productionBuilder;
    }

    /**
     * create and getService both delegate to createApi and cast the proxy it returns to
     * ApiService.
     */
    public static ApiService create(boolean useSandbox) {
        return (ApiService) createApi(useSandbox);
    }

    public static ApiService getService(boolean useSandbox) {
        return (ApiService) createApi(useSandbox);
    }

    // Sandbox calls use the test endpoint; certificate pins are only set up for production.
    public static Object createApi(boolean useSandbox) {
        LoggingInterceptor loggingInterceptor = sharedLoggingInterceptor;
        LogLevel level = LogLevel.BODY;
        loggingInterceptor.level = level;
        HttpClientBuilder builder = clientBuilder;
        TimeUnit unit = TimeUnit.MINUTES;
        builder.connectTimeout = TimeUnitConverter.timeoutFor(unit);
        builder.writeTimeout = TimeUnitConverter.timeoutFor(unit);
        builder.readTimeout = TimeUnitConverter.timeoutFor(unit);
        builder.retryOnConnectionFailure = true;
        // Removing first keeps at most one copy in the list, and drops it when a production call
        // follows a sandbox call.
        builder.interceptors.remove(loggingInterceptor);
        if (useSandbox) {
            builder.interceptors.add(loggingInterceptor);
        }
        int index = 0;
        if (!useSandbox) {
            // Each pin string becomes a CertificatePin; the three are collected in order and
            // copied into an immutable list for the pinner.
            ArrayList pins = new ArrayList();
            for (String pin : new String[]{"sha256/coLvtJ+UNUGyJpGw8Fgk0CSo7aDTRtG0RJ0NUyHiPiQ="}) {
                pins.add(new CertificatePin(pin));
            }
            for (String pin : new String[]{"sha256/980Ionqp3wkYtN9SZVgMzuWQzJta1nfxNPwTem1X0uc="}) {
                pins.add(new CertificatePin(pin));
            }
            for (String pin : new String[]{"sha256/du6FkDdMcVQ3u8prumAo6t3i3G27uMP2EOhR8R0at/U="}) {
                pins.add(new CertificatePin(pin));
            }
            CertificatePinner pinner = new CertificatePinner(ImmutableList.copyOf(pins), null);
            builder.certificatePinner = pinner;
        }
        RestClient restClient;
        if (useSandbox) {
            RetrofitBuilder test = ApiFactory.testRetrofit;
            HttpClient client = new HttpClient(builder);
            // getClass() throws NullPointerException if the static builder is null, before the
            // builder is mutated.
            test.getClass();
            // A fresh HttpClient built from the builder's current settings replaces the call
            // factory on each call.
            test.callFactory = client;
            restClient = test.build();
        } else {
            RetrofitBuilder production = ApiFactory.productionRetrofit;
            HttpClient client = new HttpClient(builder);
            production.getClass();
            production.callFactory = client;
            restClient = production.build();
        }
        // java.lang.reflect.Proxy accepts only interfaces, so anything else is rejected before any
        // proxy work.
        if (!ApiService.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Breadth-first walk over ApiService and every interface it extends. A parent Base<T>
        // fails with "Type parameters are unsupported on", then Base's name, then "which is an
        // interface of app.authorize.ApiService".
        ArrayDeque deque = new ArrayDeque(1);
        deque.add(ApiService.class);
        while (!deque.isEmpty()) {
            Class current = (Class) deque.removeFirst();
            if (current.getTypeParameters().length != 0) {
                StringBuilder message = new StringBuilder("Type parameters are unsupported on ");
                message.append(current.getName());
                if (current != ApiService.class) {
                    message.append(" which is an interface of ");
                    message.append(ApiService.class.getName());
                }
                throw new IllegalArgumentException(message.toString());
            }
            Collections.addAll(deque, current.getInterfaces());
        }
        // With validateEagerly set, each declared method that is not default, static or synthetic
        // goes to loadServiceMethod at creation time.
        if (restClient.validateEagerly) {
            MethodChecker checker = PlatformSupport.platform;
            Method[] declaredMethods = ApiService.class.getDeclaredMethods();
            int length = declaredMethods.length;
            for (; index < length; index++) {
                Method method = declaredMethods[index];
                if (!checker.isDefaultMethod(method) && !Modifier.isStatic(method.getModifiers()) && !method.isSynthetic()) {
                    restClient.loadServiceMethod(ApiService.class, method);
                }
            }
        }
        // Every call on the returned proxy is handed to a ServiceInvocationHandler holding this
        // RestClient.
        return Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class[]{ApiService.class}, new ServiceInvocationHandler(restClient));
    }
}
