package com.pelrora.mfamily.jobs;

import android.content.Intent;
import android.os.Bundle;

import com.pelrora.mfamily.auth.AuthInfo;
import com.pelrora.mfamily.network.GcmService;
import com.pelrora.mfamily.network.RestManager;
import com.pelrora.mfamily.network.requests.SignInRequest;
import com.pelrora.mfamily.network.responses.SignInResponse;
import com.pelrora.mfamily.prefs.AppPreferences;

import okhttp3.OkHttpClient;
import org.robolectric.Robolectric;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Steps the push, SOS and feed tests share beside PlaceSteps': one GCM message, another person. */
final class PushSteps {
    private PushSteps() {
    }

    /** Starts the push handler with one GCM message, as the GCM receiver does. */
    static void deliver(Bundle extras) {
        // The GCM receive action marks the intent as a downstream message, and the extras are the
        // message fields.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras);
        // Flags 0 and start id 1 make it a single fresh start rather than a redelivery.
        Robolectric.buildService(GcmService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Another person, signed up through the app's AuthService while the app's own user stays
     * signed in; their calls go through the app's Retrofit services, signed with their credentials.
     */
    static Retrofit otherPerson(String name, String email) {
        // The sign-up goes through the app's auth service, so the new account is created on the
        // same backend the app talks to.
        SignInResponse response = RestManager.getAuthService()
                .signUp(new SignInRequest(name, email, 0, null, "secret", null, "push-id", 0, "en", 0))
                .toBlocking().first().body();
        AuthInfo auth = AuthInfo.fromResponse(response, email);
        // Every request gets this person's signature and user-id headers and a userID query
        // parameter, so the backend takes the call as theirs and not as the signed-in app user's.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .addHeader("signature", auth.signature).addHeader("user-id", auth.userId)
                .url(chain.request().url().newBuilder().addQueryParameter("userID", auth.userId).build()).build())).build();
        // Gson and RxJava adapters let the app's service interfaces that return Observables be
        // created on this Retrofit.
        return new Retrofit.Builder().baseUrl(AppPreferences.getBaseUrl()).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }
}
