package com.pelrora.mfamily;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.ServiceCallback;
import com.pelrora.mfamily.chat.XmppChatController;
import com.pelrora.mfamily.network.requests.SignInRequest;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.CircleItem;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import org.robolectric.shadows.ShadowLooper;

import prosody.ProsodyServer;

/**
 * The servers of one test JVM: the backend stand-in and prosody on free ports, started once and
 * stopped when the JVM ends.
 */
public final class TestBackend {
    /**
     * Shared by every test in this JVM. A null backend means nothing is started yet. Only pointAt,
     * which is synchronized, sets these fields.
     */
    private static Backend backend;
    private static ProsodyServer chat;
    private static int port;

    private TestBackend() {
    }

    /** Starts the servers unless they run, and points the app's settings at them. */
    static synchronized void pointAt(SharedPreferences settings) throws Exception {
        if (backend == null) {
            // The working directory is named by process id, so test JVMs running side by side
            // never share prosody's files.
            chat = ProsodyServer.start(new File("target/prosody/" + ProcessHandle.current().pid()), freePort());
            // The probe socket is closed before the port is returned, so the backend can bind it.
            port = freePort();
            // Prosody is started first because the backend is handed its create method.
            backend = new Backend(chat::create);
            backend.start(port);
            // Stops the backend before prosody when the JVM ends; a failed prosody stop is
            // ignored.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                backend.stop();
                try {
                    chat.stop();
                } catch (Exception ignored) {
                    // the JVM ends anyway
                }
            }));
        }
        // Runs on every call, not only the first, so each settings object passed in points at the
        // ports chosen once. commit() writes synchronously, so the settings are in place when this
        // returns.
        settings.edit()
                .putString(AppPreferences.BASE_URL_KEY, "http://127.0.0.1:" + port + Backend.PREFIX)
                .putString(AppPreferences.MAPS_URL_KEY, "http://127.0.0.1:" + port + "/")
                .putString(XmppChatController.CHAT_HOST_KEY, "127.0.0.1")
                .putInt(XmppChatController.CHAT_PORT_KEY, chat.getPort())
                .commit();
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Signs a new user up through the app's own UserManager and waits for the answer. */
    public static Bundle signUp(String name, String email) throws Exception {
        // Holds either the success Bundle or the failure code, so a failure ends the wait at once.
        // A timeout leaves null, and the assertion message shows which case happened.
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

    /** Creates a circle through the app's own CircleManager, as the circle screen does. */
    public static CircleItem createCircle(String name) throws Exception {
        CircleManager circles = ControllersProvider.getInstance().getCircleController();
        CircleItem circle = new CircleItem();
        circle.setName(name);
        circles.createCircle(circle);
        // Polls for up to 100 × 100 ms = 10 s, running the main looper each time. If a circle is
        // already active it returns at once, so callers creating a second circle wait on its name
        // instead.
        for (int i = 0; i < 100 && circles.getActiveCircle() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("circle created", circles.getActiveCircle() != null);
        return circles.getActiveCircle();
    }
}
