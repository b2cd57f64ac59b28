package com.pelrora.mfamily;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.ServiceCallback;
import com.pelrora.mfamily.network.requests.SignInRequest;
import com.pelrora.mfamily.prefs.AppPreferences;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.ChatAccounts;

/** Starts the backend stand-in on a free port and points the app's base-URL setting at it. */
public final class TestBackend {
    private TestBackend() {
    }

    public static Backend start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Backend backend = new Backend(ChatAccounts.NONE);
        backend.start(port);
        AppPreferences.setString(AppPreferences.BASE_URL_KEY, "http://127.0.0.1:" + port + Backend.PREFIX);
        return backend;
    }

    /** Signs a new user up through the app's own UserManager and waits for the answer. */
    public static Bundle signUp(String name, String email) throws Exception {
        BlockingQueue<Object> outcome = new LinkedBlockingQueue<>();
        ControllersProvider.getInstance().getUserController().signInOrSignUp(
                new SignInRequest(name, email, 0, null, "secret", null, "push-id", 0, "en", 0),
                null, new ServiceCallback() {
                    @Override public void onSuccess(Bundle bundle) { outcome.add(bundle); }
                    @Override public void onFailure(int code, String message, Bundle bundle) { outcome.add(code); }
                }, new Bundle(), false);
        Object result = outcome.poll(20, TimeUnit.SECONDS);
        assertTrue("sign-up result: " + result, result instanceof Bundle);
        return (Bundle) result;
    }
}
