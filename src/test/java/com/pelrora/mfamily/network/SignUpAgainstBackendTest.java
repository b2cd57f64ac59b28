package com.pelrora.mfamily.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.UserItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-up through the app's UserManager against the backend stand-in, then a signed user load. */
@RunWith(RobolectricTestRunner.class)
public class SignUpAgainstBackendTest {

    @Test
    public void signsUpThenLoadsTheUserWithASignedRequest() throws Exception {
        // New-User is true only because this email was not registered before.
        assertTrue(TestBackend.signUp("Ann", "ann@example.org").getBoolean("New-User"));
        UserManager users = ControllersProvider.getInstance().getUserController();
        UserItem owner = users.findCurrentUser(true);
        assertEquals("ann@example.org", owner.getEmail());

        // The stored row is dropped; only the signed load from the server can bring it back.
        AppDatabaseHelper.getInstance().getDao(UserItem.class).deleteByNetworkId(owner.getNetworkId());
        users.loadUserFromServer(owner.getNetworkId());
        UserItem loaded = null;
        // The load answers later, so the test polls at most 200 × 100 ms = 20 s and stops as soon
        // as the user appears.
        for (int i = 0; i < 200 && loaded == null; i++) {
            Thread.sleep(100);
            for (UserItem user : users.getStoredUsers()) {
                if (user.getNetworkId() == owner.getNetworkId()) loaded = user;
            }
        }
        assertNotNull("the signed load brought the user back", loaded);
        assertEquals("Ann", loaded.getName());
    }
}
