/*
 * Signs each request of the authenticated client with the current credentials by adding signature
 * and user-id headers and a userID query parameter. The credentials are read from the provider on
 * every call, so a change of login applies to the next request.
 */
package com.pelrora.mfamily.network;

import java.io.IOException;

import com.pelrora.mfamily.auth.AuthInfo;
import com.pelrora.mfamily.auth.AuthProvider;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import rx.subjects.PublishSubject;

final class AuthHeaderInterceptor implements Interceptor {

    private final HttpClientFactory clientFactory;
    private final AuthProvider authInfoProvider;
    private final PublishSubject statusSubject;

    AuthHeaderInterceptor(HttpClientFactory clientFactory,
                          AuthProvider authInfoProvider,
                          PublishSubject statusSubject) {
        this.clientFactory = clientFactory;
        this.authInfoProvider = authInfoProvider;
        this.statusSubject = statusSubject;
    }

    @Override public final Response intercept(Chain chain) throws IOException {
        final AuthInfo authInfo = authInfoProvider.getAuthInfo();
        // Without credentials the request is answered locally with 401.
        if (authInfo.equals(AuthInfo.EMPTY)) {
            // The status interceptor sits after this one in the chain and never sees a request
            // answered here, so the 401 must be published at this point.
            statusSubject.onNext(401);
            return clientFactory.errorResponse(chain.request(), 401);
        }
        final HttpUrl oldUrl = chain.request().url();
        // addHeader appends, so any header of the same name already on the request stays alongside
        // the new one.
        Request.Builder builder = chain.request().newBuilder()
                .addHeader("signature", authInfo.signature)
                .addHeader("user-id", authInfo.userId)
                .url(oldUrl.newBuilder()
                        .addQueryParameter("userID", authInfo.userId).build());
        return chain.proceed(builder.build());
    }
}
