package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.ServiceCallback;
import com.pelrora.mfamily.network.GcmService;
import com.pelrora.mfamily.network.RestManager;
import com.pelrora.mfamily.network.requests.SignInRequest;
import com.pelrora.mfamily.utils.AppUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.http.GET;
import rx.Observable;

/** Steps the job tests share: a second person's session, and the push transport. */
final class PushSteps {
    private PushSteps() {
    }

    /** The backend stand-in's push records of the signed-in user (the transport GCM would be). */
    interface PushInbox {
        @GET("push/commands")
        Observable<List<Map<String, String>>> take();
    }

    /** Waits, letting the main looper run, until the condition holds. */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(100);
        }
        assertTrue(what, false);
    }

    /** Logs out through the app's own logout and waits until nobody is signed in. */
    static void logOut() throws Exception {
        AppUtils.logout(RuntimeEnvironment.getApplication());
        await("logged out", () -> ControllersProvider.getInstance().getUserController().findCurrentUser(true) == null);
    }

    /** Signs in by e-mail through the app's UserManager, as the login screen does. */
    static void signIn(String email) throws Exception {
        BlockingQueue<Object> outcome = new LinkedBlockingQueue<>();
        ControllersProvider.getInstance().getUserController().signInWithEmail(
                new SignInRequest(null, email, 0, null, "secret", null, "push-id", 0, "en", 0),
                new ServiceCallback() {
                    @Override public void onSuccess(Bundle bundle) { outcome.add(bundle); }
                    @Override public void onFailure(int code, String message, Bundle bundle) { outcome.add(code); }
                }, new Bundle());
        Object result = outcome.poll(20, TimeUnit.SECONDS);
        assertTrue("sign-in result: " + result, result instanceof Bundle);
    }

    /** Hands the signed-in user's pending pushes to the app's push handler as GCM would; returns their codes. */
    static String deliverPushes() throws Exception {
        StringBuilder codes = new StringBuilder();
        for (Map<String, String> push : RestManager.getService(PushInbox.class).take().toBlocking().first()) {
            Bundle extras = new Bundle();
            extras.putString("command", push.get("command"));
            extras.putString("data", push.get("data"));
            deliver(extras);
            codes.append(push.get("command")).append(' ');
        }
        return codes.toString().trim();
    }

    /** Starts the push handler with one GCM message, as the GCM receiver does. */
    static void deliver(Bundle extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras);
        Robolectric.buildService(GcmService.class, intent).create().startCommand(0, 1);
    }
}
