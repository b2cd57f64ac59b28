/*
 * Runs an in-process backend on a free local port and points RestManager at it through an
 * anonymous ApiConfig and an AuthProvider backed by a static field. The first test signs up,
 * stores the returned credentials, loads the user with a signed call, then swaps in a wrong key
 * and expects 401. The second builds a status client from DefaultApiConfig and checks that its
 * certificate pinner rejects "api.example" with no certificates. The provider reads and writes the
 * same static credentials the tests assign, so assigning them changes what later requests are
 * signed with.
 */
package com.pelrora.mfamily.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.pelrora.mfamily.auth.AuthInfo;
import com.pelrora.mfamily.auth.AuthProvider;
import com.pelrora.mfamily.network.remote.CircleMemberRemote;
import com.pelrora.mfamily.network.requests.SignInRequest;
import com.pelrora.mfamily.network.responses.SignInResponse;
import com.pelrora.mfamily.network.services.UserService;

import java.net.ServerSocket;
import java.util.Collections;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import backend.ChatAccounts;
import okhttp3.CertificatePinner;
import retrofit2.Response;
import rx.subjects.PublishSubject;

/** Job 2 on the wire: sign-up hands out credentials, and only correctly signed calls pass. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignedRequestsTest {
    private static Backend backend;
    private static AuthInfo current;

    @BeforeClass
    public static void startBackend() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            // Port 0 lets the system pick a free port; the socket closes on leaving the try, so
            // the backend can bind that port.
            port = socket.getLocalPort();
        }
        backend = new Backend(ChatAccounts.NONE);
        backend.start(port);
        final String baseUrl = "http://127.0.0.1:" + port + Backend.PREFIX;
        // As DefaultApiConfig answers them: the base URL under getLocale, the pinned host's URL under
        // getBaseUrl, the pins under getSupportedLocales.
        RestManager.init(new ApiConfig() {
            @Override public String getAppName() { return "mfamily"; }
            @Override public String getClientId() { return "test"; }
            @Override public String getLocale() { return baseUrl; }
            @Override public String getBaseUrl() { return "https://api.example"; }
            @Override public String[] getSupportedLocales() { return com.pelrora.mfamily.CertificatePins.PIN_HASHES; }
            @Override public String getCountryCode() { return "972"; }
            @Override public String getAppVersion() { return "5.1.53"; }
            @Override public long getServerTimeOffset() { return System.currentTimeMillis() / 1000; }
        }, new AuthProvider() {
            @Override public AuthInfo getAuthInfo() { return current; }
            @Override public void setAuthInfo(AuthInfo authInfo) { current = authInfo; }
            // Null and AuthInfo.EMPTY both count as logged out.
            @Override public boolean isLoggedIn() { return current != null && current != AuthInfo.EMPTY; }
        });
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void signUpThenSignedLoadAndAForgedSignatureIsRefused() {
        Response<SignInResponse> signUp = RestManager.getAuthService()
                .signUp(new SignInRequest("Ann", "ann@example.org", 0, null, "secret", null, "push", 0, "en", 0))
                .toBlocking().single();
        assertEquals(200, signUp.code());
        // The credentials come from the sign-up response; a non-null signature is needed for the
        // signed load below.
        current = AuthInfo.fromResponse(signUp.body(), "ann@example.org");
        assertNotNull(current.signature);

        Response<CircleMemberRemote> me = RestManager.getService(UserService.class)
                .load(signUp.body().getUserId()).toBlocking().single();
        assertEquals(200, me.code());
        assertEquals("ann@example.org", me.body().getEmail());

        // Same user id and email, but a different key string, so requests are signed with a key
        // the backend never issued.
        current = new AuthInfo(current.userId, current.email, "not-the-key");
        // RestManager is reset before the next service is fetched; the test relies on the changed
        // credentials being used afterwards.
        RestManager.getInstance().reset();
        Response<CircleMemberRemote> forged = RestManager.getService(UserService.class)
                .load(signUp.body().getUserId()).toBlocking().single();
        // The backend refuses the wrongly signed call with 401.
        assertEquals(401, forged.code());
    }

    @Test
    public void theApiHostIsPinned() throws Exception {
        // A fresh subject is passed only because the builder needs one; the test looks just at the
        // pinner.
        CertificatePinner pinner = new HttpClientFactory(new DefaultApiConfig("mfamily", "test"))
                .buildStatusClient(PublishSubject.create()).certificatePinner();
        try {
            // check throws SSLPeerUnverifiedException when the host has pins and none of the given
            // certificates match them. With an empty list that happens only if pins exist, so
            // reaching fail means the host is not pinned.
            pinner.check("api.example", Collections.emptyList());
            fail("api.example is not pinned");
        } catch (SSLPeerUnverifiedException pinned) {
        }
    }
}
