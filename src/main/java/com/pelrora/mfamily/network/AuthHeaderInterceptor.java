package com.pelrora.mfamily.network;

import java.io.IOException;

import com.pelrora.mfamily.auth.AuthInfo;
import com.pelrora.mfamily.auth.AuthProvider;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import rx.h.b_2;

/**
 * Adds signature and user id to every call and short-circuits when there are no credentials.
 */
final class AuthHeaderInterceptor implements Interceptor {

    private final HttpClientFactory clientFactory;
    private final AuthProvider authInfoProvider;
    private final b_2 statusSubject;

    AuthHeaderInterceptor(HttpClientFactory clientFactory,
                          AuthProvider authInfoProvider,
                          b_2 statusSubject) {
        this.clientFactory = clientFactory;
        this.authInfoProvider = authInfoProvider;
        this.statusSubject = statusSubject;
    }

    @Override public final Response intercept(Chain chain) throws IOException {
        // Runs per request, so a changed login takes effect on the next call without rebuilding
        // the client.
        final AuthInfo authInfo = authInfoProvider.getAuthInfo();
        final HttpUrl oldUrl = chain.request().url();
        // The user id is sent twice, as a header and as the userID query parameter.
        Request.Builder builder = chain.request().newBuilder()
                .addHeader("signature", authInfo.signature)
                .addHeader("user-id", authInfo.userId)
                .url(oldUrl.newBuilder()
                        .addQueryParameter("userID", authInfo.userId).build());
        // Without credentials the request is answered locally with 401.
        if (authInfo.equals(AuthInfo.EMPTY)) {
            // Subscribers hear 401 before the caller gets its response.
            statusSubject.onNext(401);
            return clientFactory.errorResponse(builder.build(), 401);
        }
        return chain.proceed(builder.build());
    }
}
