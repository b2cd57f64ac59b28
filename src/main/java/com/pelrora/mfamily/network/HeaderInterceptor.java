/*
 * Adds JSON content headers and client identification values from the configuration to every
 * outgoing request before passing it on.
 */
package com.pelrora.mfamily.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class HeaderInterceptor implements Interceptor {

    private final ApiConfig config;

    HeaderInterceptor(ApiConfig config) {
        this.config = config;
    }

    @Override public final Response intercept(Chain chain) throws IOException {
        final ApiConfig config = this.config;
        // The config getters are called on each request, and the server time offset is sent as a
        // decimal string in Current-Timestamp. Headers are appended rather than replaced.
        final Request request = chain.request().newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .addHeader("Client-Version-Code", config.getCountryCode())
                .addHeader("Client-Version-Name", config.getAppVersion())
                .addHeader("Current-Timestamp", String.valueOf(config.getServerTimeOffset()))
                .addHeader("device-info", config.getAppName())
                .addHeader("user-agent", config.getClientId())
                .build();
        return chain.proceed(request);
    }
}
