package com.pelrora.mfamily.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.ServiceCallback;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.network.requests.SignInRequest;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.UserItem;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.ChatAccounts;

/** Sign-up through the app's UserManager against the backend stand-in, then a signed user load. */
@RunWith(RobolectricTestRunner.class)
public class SignUpAgainstBackendTest {
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        backend = new Backend(ChatAccounts.NONE);
        backend.start(port);
        AppPreferences.setString(AppPreferences.BASE_URL_KEY, "http://127.0.0.1:" + port + Backend.PREFIX);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void signsUpThenLoadsTheUserWithASignedRequest() throws Exception {
        UserManager users = ControllersProvider.getInstance().getUserController();
        BlockingQueue<Object> outcome = new LinkedBlockingQueue<>();
        users.signInOrSignUp(new SignInRequest("Ann", "ann@example.org", 0, null, "secret", null, "push-id", 0, "en", 0),
                null, new ServiceCallback() {
                    @Override public void onSuccess(Bundle bundle) { outcome.add(bundle); }
                    @Override public void onFailure(int code, String message, Bundle bundle) { outcome.add(code); }
                }, new Bundle(), false);
        Object result = outcome.poll(20, TimeUnit.SECONDS);
        assertTrue("sign-up result: " + result, result instanceof Bundle);
        assertTrue(((Bundle) result).getBoolean("New-User"));
        UserItem owner = users.findCurrentUser(true);
        assertEquals("ann@example.org", owner.getEmail());

        // The stored row is dropped; only the signed load from the server can bring it back.
        AppDatabaseHelper.getInstance().getDao(UserItem.class).deleteByNetworkId(owner.getNetworkId());
        users.loadUserFromServer(owner.getNetworkId());
        UserItem loaded = null;
        for (int i = 0; i < 200 && loaded == null; i++) {
            Thread.sleep(100);
            for (UserItem user : users.getStoredUsers()) {
                if (user.getNetworkId() == owner.getNetworkId()) loaded = user;
            }
        }
        assertEquals("Ann", loaded.getName());
    }
}
