/*
 * Reports HTTP status codes from each call to the shared status subject and turns I/O failures
 * into a local 400 response instead of an exception.
 */
package com.pelrora.mfamily.network;

import java.io.IOException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import okhttp3.Interceptor;
import okhttp3.Response;
import rx.subjects.PublishSubject;

final class StatusInterceptor implements Interceptor {

    private final HttpClientFactory clientFactory;
    private final PublishSubject statusSubject;

    StatusInterceptor(HttpClientFactory clientFactory,
                      PublishSubject statusSubject) {

        this.clientFactory = clientFactory;
        this.statusSubject = statusSubject;
    }

    @Override public final Response intercept(Chain chain) throws IOException {
        Response response;
        try {
            response = chain.proceed(chain.request());
            // Only codes that are keys of StatusNames.STATUS_NAMES are published, and other
            // responses pass through without a notification.
            if (response != null && StatusNames.STATUS_NAMES.containsKey(response.code())) {
                statusSubject.onNext(response.code());
            }
        } catch (IOException e) {
            // A failed call is reported as 400 with a local response.
            ThrowableExtension.printStackTrace(e);
            // Subscribers get 400 before the caller receives the empty-bodied response, and the
            // exception is not rethrown.
            statusSubject.onNext(400);
            return clientFactory.errorResponse(chain.request(), 400);
        }
        return response;
    }
}
