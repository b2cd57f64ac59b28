package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.InvitationRepository;
import com.pelrora.mfamily.chat.InviteCache;
import com.pelrora.mfamily.chat.ServiceCallback;
import com.pelrora.mfamily.network.ResultCallback;
import com.pelrora.mfamily.network.requests.SignInRequest;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.adapters.listitem.InviteType;
import com.pelrora.mfamily.ui.fragments.ContactsFragment;
import com.pelrora.mfamily.ui.fragments.InviteTypesFragment;
import com.pelrora.mfamily.ui.main.MainActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: invitations are shared by link, e-mail opened, sent in the app, cancelled, and accepted by the invitee. */
@RunWith(RobolectricTestRunner.class)
public class InvitationsTest {
    @Test
    public void anInvitationIsSentCancelledAndAccepted() throws Exception {
        TestBackend.signUp("Bea", "bea@example.org");
        long bea = ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();
        PlaceSteps.logOut();
        TestBackend.signUp("Ann", "ann@example.org");
        CircleItem family = TestBackend.createCircle("Family");
        MainActivity main = Jobs.mainScreen();

        main.showInviteTypes();
        Jobs.waitFor("the invite types", () -> Jobs.shown(main, InviteTypesFragment.class) != null);
        InviteTypesFragment types = Jobs.shown(main, InviteTypesFragment.class);
        types.onPositionSelected(InviteType.INVITATION_LINK.ordinal());
        Jobs.waitFor("the link is shared", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("/invite/" + family.getPin()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        types.onPositionSelected(InviteType.VIA_EMAIL.ordinal());
        Jobs.waitFor("the e-mail contacts", () -> Jobs.shown(main, ContactsFragment.class) != null);

        InviteCache invites = ControllersProvider.getInstance().getInviteController();
        send(invites, bea, family);
        long first = invites.getAll().get(0).getNetworkId();
        invites.cancelInvite(first);
        Jobs.waitFor("the invite is cancelled", () -> invites.getAll().isEmpty());
        send(invites, bea, family);

        PlaceSteps.logOut();
        BlockingQueue<Object> signedIn = new LinkedBlockingQueue<>();
        ControllersProvider.getInstance().getUserController().signInWithEmail(
                new SignInRequest(null, "bea@example.org", 0, null, "secret", null, "push-id", 0, "en", 0), new ServiceCallback() {
                    @Override public void onSuccess(Bundle bundle) { signedIn.add(true); }
                    @Override public void onFailure(int code, String message, Bundle bundle) { signedIn.add(code); }
                }, new Bundle());
        assertEquals(true, signedIn.poll(20, TimeUnit.SECONDS));
        InvitationRepository received = ControllersProvider.getInstance().getInvitationController();
        received.syncAll(new Bundle());
        Jobs.waitFor("Bea has the invitation", () -> received.getPendingInvitations().size() == 1);
        received.acceptInvite2(String.valueOf(received.getPendingInvitations().get(0).getNetworkId()));
        Jobs.waitFor("Bea is in the family", () -> {
            CircleItem circle = ControllersProvider.getInstance().getCircleController().getCircle(family.getNetworkId());
            return circle != null && circle.getUsersIds().contains(bea);
        });
    }

    private static void send(InviteCache invites, long user, CircleItem circle) throws InterruptedException {
        BlockingQueue<Object> sent = new LinkedBlockingQueue<>();
        invites.sendInvite(user, circle.getNetworkId(), new ResultCallback() {
            @Override public void onSuccess() { }
            @Override public void onFinish() { sent.add(true); }
            @Override public void onError(Exception e) { sent.add(e); }
        });
        assertEquals(true, sent.poll(20, TimeUnit.SECONDS));
        Jobs.waitFor("the invite is kept", () -> invites.getAll().size() == 1);
    }
}
