/*
 * Process-wide entry point that builds Retrofit services over two clients, one plain and one that
 * signs requests, and caches each service by its interface. init must run before the first
 * getInstance, which creates the single instance once under a lock; later init calls do not change
 * that instance. Both clients publish status codes to one shared subject, so one subscriber sees
 * results of signed and unsigned calls.
 */
package com.pelrora.mfamily.network;

import com.pelrora.mfamily.auth.AuthProvider;
import com.pelrora.mfamily.network.services.AuthService;
import com.pelrora.mfamily.utils.ServiceLocator;

import okhttp3.internal.platform.Platform;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.subjects.PublishSubject;

public final class RestManager {

    private static volatile ApiConfig sharedConfig;
    private static volatile AuthProvider sharedAuthInfoProvider;

    private static volatile RestManager instance;

    /**
     * Shared by the plain and authenticated clients, and fed by the status and auth interceptors.
     */
    private final PublishSubject<Integer> statusSubject = PublishSubject.create();
    private final ServiceLocator serviceCache = new ServiceLocator();
    private final ApiConfig config;
    private final AuthProvider authInfoProvider;
    private final HttpClientFactory clientFactory;

    private volatile Retrofit unauthenticatedRetrofit;
    private volatile Retrofit authenticatedRetrofit;

    private RestManager(ApiConfig config, AuthProvider authInfoProvider) {
        this.config = config;
        this.authInfoProvider = authInfoProvider;
        clientFactory = new HttpClientFactory(config);
    }

    public static <T> T getService(Class<T> tClass) {
        return getInstance().getAuthenticatedService(tClass);
    }

    public static AuthService getAuthService() {
        return getInstance().createAuthService();
    }

    public static synchronized void init(ApiConfig config,
                                         AuthProvider authInfoProvider) {
        sharedConfig = config;
        sharedAuthInfoProvider = authInfoProvider;
    }

    public static RestManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check skip the lock once
        // the instance exists.
        if (instance == null) {
            synchronized (RestManager.class) {
                if (instance == null) {
                    final ApiConfig config = RestManager.sharedConfig;
                    final AuthProvider authInfoProvider = RestManager.sharedAuthInfoProvider;
                    if (config == null) {
                        throw new IllegalStateException("NetworkConfiguration is null, you must "
                                + "initialize RestManager before use");
                    }
                    if (authInfoProvider == null) {
                        throw new IllegalStateException("AuthInfoProvider is null, you must "
                                + "initialize RestManager before use");
                    }
                    instance = new RestManager(config, authInfoProvider);
                }
            }
        }
        return RestManager.instance;
    }

    /**
     * Only the authenticated Retrofit is dropped, and the plain one stays. Clearing the cache also
     * loses the AuthService, which createAuthService rebuilds over the kept plain Retrofit.
     */
    public final synchronized void reset() {
        serviceCache.clear();
        authenticatedRetrofit = null;
    }

    public final synchronized <T> T getAuthenticatedService(final Class<T> serviceClass) {
        // AuthService must be obtained through createAuthService, which builds it on the plain
        // client.
        if (serviceClass == AuthService.class) {
            throw new IllegalArgumentException("you can't authenticate AuthService, use getAuthService()");
        }
        // Being logged out only logs a warning and the service is still returned. The auth
        // interceptor then answers 401 locally whenever the provider gives empty credentials.
        if (!authInfoProvider.isLoggedIn()) {
            final String message = "try to getAuthenticatedService() " + serviceClass.getName()
                    + "but looks like you not authenticated";
            Platform.get().log(Platform.WARN, message, null);
        }
        // A cached service is reused, so after a reset it is rebuilt over a new authenticated
        // Retrofit.
        T service = serviceCache.getService(serviceClass);
        if (service == null) {
            service = createService(serviceClass, true);
            serviceCache.register(serviceClass, service);
        }
        return service;
    }

    public final synchronized AuthService createAuthService() {
        AuthService service = serviceCache.getService(AuthService.class);
        if (service == null) {
            service = createService(AuthService.class, false);
            serviceCache.register(AuthService.class, service);
        }
        return service;
    }

    private <T> T createService(Class<T> serviceClass, boolean authenticated) {
        return authenticated
                ? createAuthenticatedRetrofit(authInfoProvider).create(serviceClass)
                : createRetrofit().create(serviceClass);
    }

    /**
     * Built lazily once and reused by every authenticated service until reset clears it.
     */
    private synchronized Retrofit createAuthenticatedRetrofit(AuthProvider authInfoProvider) {
        Retrofit retrofit = authenticatedRetrofit;
        if (retrofit == null) {
            authenticatedRetrofit = retrofit = new Retrofit.Builder()
                    .baseUrl(config.getLocale())
                    .client(clientFactory.buildAuthClient(authInfoProvider, statusSubject))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Same setup as the authenticated Retrofit but over the status-only client. Scalars is added
     * before Gson because Retrofit uses the first converter that accepts a type, so String and
     * primitive bodies skip Gson.
     */
    private synchronized Retrofit createRetrofit() {
        Retrofit retrofit = unauthenticatedRetrofit;
        if (retrofit == null) {
            unauthenticatedRetrofit = retrofit = new Retrofit.Builder()
                    .baseUrl(config.getLocale())
                    .client(clientFactory.buildStatusClient(statusSubject))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Subscribers get only codes emitted after they subscribe, because a PublishSubject does not
     * replay earlier ones.
     */
    public final PublishSubject<Integer> getStatusSubject() {
        return statusSubject;
    }
}
