/*
 * Builds the OkHttp clients for the REST layer from one base client that carries the header
 * interceptor, certificate pinning for the base URL host, and fixed timeouts. The status client
 * and the authenticated client are derived from it with newBuilder, so they share its settings and
 * connection pool and only add their own interceptors. It also creates the local error responses
 * that the interceptors return.
 */
package com.pelrora.mfamily.network;

import java.util.concurrent.TimeUnit;

import com.pelrora.mfamily.auth.AuthProvider;

import okhttp3.CertificatePinner;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.subjects.PublishSubject;

public final class HttpClientFactory {

    private final OkHttpClient client;

    public HttpClientFactory(ApiConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HeaderInterceptor(config));
        // getBaseUrl must parse as an HTTP URL, because HttpUrl.parse returns null otherwise and
        // host() then throws.
        final CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add(HttpUrl.parse(config.getBaseUrl()).host(), config.getSupportedLocales()).build();
        client = builder.certificatePinner(certificatePinner)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    final OkHttpClient buildStatusClient(PublishSubject<Integer> statusSubject) {
        return client.newBuilder()
                .addInterceptor(createStatusInterceptor(statusSubject))
                .build();
    }

    final OkHttpClient buildAuthClient(AuthProvider authInfoProvider,
                                       PublishSubject<Integer> statusSubject) {
        // Application interceptors run in the order they are added: header, then auth, then
        // status. The auth interceptor can therefore answer locally before any status reporting
        // happens.
        return client.newBuilder()
                .addInterceptor(new AuthHeaderInterceptor(this, authInfoProvider, statusSubject))
                .addInterceptor(createStatusInterceptor(statusSubject))
                .build();
    }

    private Interceptor createStatusInterceptor(PublishSubject<Integer> statusSubject) {
        return new StatusInterceptor(this, statusSubject);
    }

    // Builds a local response with the given code, without touching the network.
    static Response errorResponse(Request request, int code) {
        // The response has an empty body and message, so callers reading one get nothing.
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message("")
                .body(ResponseBody.create(null, new byte[0]))
                .build();
    }
}
