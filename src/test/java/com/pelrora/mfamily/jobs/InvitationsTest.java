/*
 * Walks invitations between Ann, Bea and Cid through the invite cache, the link invite manager,
 * the invitation repository and the app's screens, signing users out and in by turn. Ann shares a
 * link and opens e-mail contacts. Her saved link invites are dropped as Bea is invited and as Cid
 * joins, and she sends, cancels and resends an invite that Bea accepts. Ann then invites Bea and
 * Cid to Cousins from the family list. Bea checks the invitation detail screens and accepts from
 * Manage invitations. Cid's accept opens the circle limit dialog, and Delete all empties his list.
 * Helpers wait on callbacks through blocking queues.
 */
package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;

import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.InvitationRepository;
import com.pelrora.mfamily.chat.InviteCache;
import com.pelrora.mfamily.chat.LinkInviteManager;
import com.pelrora.mfamily.chat.ServiceCallback;
import com.pelrora.mfamily.mapper.CircleMapper;
import com.pelrora.mfamily.network.ResultCallback;
import com.pelrora.mfamily.network.requests.SignInRequest;
import com.pelrora.mfamily.network.services.CircleService;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.LinkInviteItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.adapters.InvitationCard;
import com.pelrora.mfamily.ui.adapters.CircleUserSwitcherAdapter;
import com.pelrora.mfamily.ui.adapters.UserViewHolder3;
import com.pelrora.mfamily.ui.adapters.listitem.UserSwitcher;
import com.pelrora.mfamily.ui.adapters.listitem.InviteType;
import com.pelrora.mfamily.ui.fragments.ContactsFragment;
import com.pelrora.mfamily.ui.fragments.InvitationsFragment;
import com.pelrora.mfamily.ui.fragments.InviteFromCirclesFragment;
import com.pelrora.mfamily.ui.fragments.InviteTypesFragment;
import com.pelrora.mfamily.ui.fragments.circle_details.BranchInvitationDetailsFragment;
import com.pelrora.mfamily.ui.fragments.circle_details.InvitationDetailsFragment;
import com.pelrora.mfamily.ui.fragments.settings.SettingsFragment;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 13: invitations are shared by link, e-mail opened, sent in the app, cancelled, and accepted by the invitee;
 * invitations from the owner's other circle reach the invitees' Manage invitations, where one joins and one unpaid
 * member of two circles is offered premium.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationsTest {
    @Test
    public void anInvitationIsSentCancelledAndAccepted() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Exceptions left uncaught on this thread are collected in crashes instead of ending the
        // run, and the list must still be empty once Cid's join has been loaded.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        TestBackend.signUp("Bea", "bea@example.org");
        // Bea's network id is kept as the recipient for the invites and the first link invite.
        long bea = ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();
        PlaceSteps.logOut();
        TestBackend.signUp("Ann", "ann@example.org");
        CircleItem family = TestBackend.createCircle("Family");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();

        main.showInviteTypes();
        Jobs.waitFor("the invite types", () -> Jobs.shown(main, InviteTypesFragment.class) != null);
        InviteTypesFragment types = Jobs.shown(main, InviteTypesFragment.class);
        // Options are picked by the InviteType ordinal, passed as the selected position.
        types.onPositionSelected(InviteType.INVITATION_LINK.ordinal());
        Jobs.waitFor("the link is shared", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The shared text sits in the nested intent under EXTRA_INTENT and must contain the family
        // pin after /invite/.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("/invite/" + family.getPin()));
        // Contacts permission is granted just before the e-mail option is picked, and that option
        // opens the contacts screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        types.onPositionSelected(InviteType.VIA_EMAIL.ordinal());
        Jobs.waitFor("the e-mail contacts", () -> Jobs.shown(main, ContactsFragment.class) != null);

        InviteCache invites = ControllersProvider.getInstance().getInviteCache();
        // Ann has two link invites in the family, to Bea and to Cid's e-mail; inviting Bea drops hers only.
        LinkInviteManager links = ControllersProvider.getInstance().getLinkInviteManager();
        // Link invite 9001 names Bea as recipient. Link invite 9002 has recipient 0 and Cid's
        // e-mail. Both carry the family pin in their link.
        links.saveLinkInvites(Arrays.asList(link(9001, family, bea, "+15550101", null), link(9002, family, 0, "+15550102", "cid@example.org")));
        Jobs.waitFor("the link invites are kept", () -> links.getAllLinkInvites().size() == 2);
        send(invites, bea, family);
        Jobs.waitFor("only the link invite to Bea is gone", () -> links.getAllLinkInvites().size() == 1
                && links.getAllLinkInvites().get(0).getNetworkId() == 9002);
        // send has just checked that the cache holds one invite, so first is that invite's network
        // id.
        long first = invites.getAll().get(0).getNetworkId();
        invites.cancelInvite(first);
        Jobs.waitFor("the invite is cancelled", () -> invites.getAll().isEmpty());
        send(invites, bea, family);
        // Cid acts outside Ann's app through a service from PushSteps.otherPerson. He creates his
        // own Work circle first and then joins the family by its pin.
        CircleService cid = PushSteps.otherPerson("Cid", "cid@example.org").create(CircleService.class);
        CircleItem work = new CircleItem();
        work.setName("Work");
        cid.create(CircleMapper.toRemote(work)).toBlocking().first();
        cid.join(family.getPin()).toBlocking().first();
        // Once Ann's app sees Cid in the family, the link invite to his e-mail is dropped.
        ControllersProvider.getInstance().getCircleController().loadCircle(family.getNetworkId());
        // The drop happens only after loadCircle refreshes the family in Ann's app.
        Jobs.waitFor("the link invite to Cid is gone", () -> links.getAllLinkInvites().isEmpty());
        // The family screen sorted its members by name, with the nameless link invite among them.
        assertTrue(crashes.toString(), crashes.isEmpty());

        screen.pause().stop().destroy();
        PlaceSteps.logOut();
        BlockingQueue<Object> signedIn = new LinkedBlockingQueue<>();
        // Bea signs in through the user controller with a callback. Success puts true in the queue
        // and failure puts the error code. poll waits up to 20 seconds, so a failure shows its
        // code and a timeout shows null.
        ControllersProvider.getInstance().getUserController().signInWithEmail(
                new SignInRequest(null, "bea@example.org", 0, null, "secret", null, "push-id", 0, "en", 0), new ServiceCallback() {
                    @Override public void onSuccess(Bundle bundle) { signedIn.add(true); }
                    @Override public void onFailure(int code, String message, Bundle bundle) { signedIn.add(code); }
                }, new Bundle());
        assertEquals(true, signedIn.poll(20, TimeUnit.SECONDS));
        InvitationRepository received = ControllersProvider.getInstance().getInvitationRepository();
        // syncAll fetches Bea's invitations, and the single pending one is accepted by its network
        // id as a string.
        received.syncAll(new Bundle());
        Jobs.waitFor("Bea has the invitation", () -> received.getPendingInvitations().size() == 1);
        received.acceptInvite2(String.valueOf(received.getPendingInvitations().get(0).getNetworkId()));
        Jobs.waitFor("Bea is in the family", () -> isIn(family.getNetworkId(), bea));

        // Ann invites Bea and Cid from the family to her new circle (each gets push 2); each opens Manage invitations.
        PlaceSteps.logOut();
        PlaceSteps.signIn("ann@example.org");
        CircleManager circles = ControllersProvider.getInstance().getCircleController();
        // Ann's copy of the family must list 3 user ids, her own, Bea's and Cid's, before members
        // can be picked for Cousins.
        Jobs.waitFor("Ann knows the family", () -> circles.getCircle(family.getNetworkId()) != null
                && circles.getCircle(family.getNetworkId()).getUsersIds().size() == 3);
        TestBackend.createCircle("Cousins");
        Jobs.waitFor("Cousins is active", () -> "Cousins".equals(circles.getActiveCircle().getName()));
        long cousins = circles.getActiveCircle().getNetworkId();
        long ann = ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity owner = screen.get();
        owner.showInviteTypes();
        Jobs.waitFor("the invite types", () -> Jobs.shown(owner, InviteTypesFragment.class) != null);
        Jobs.shown(owner, InviteTypesFragment.class).onPositionSelected(InviteType.FROM_CIRCLES.ordinal());
        // The from-circles list must hold 2 rows, one for each family member besides Ann.
        Jobs.waitFor("the family's members", () -> Jobs.shown(owner, InviteFromCirclesFragment.class) != null
                && ((RecyclerView) Jobs.shown(owner, InviteFromCirclesFragment.class).getView().findViewById(R.id.list)).getAdapter().getItemCount() == 2);
        RecyclerView members = Jobs.shown(owner, InviteFromCirclesFragment.class).getView().findViewById(R.id.list);
        // The list is measured and laid out to 1000 by 1000 by hand, so rows 0 and 1 have views to
        // click.
        members.measure(0, 0);
        members.layout(0, 0, 1000, 1000);
        JobSteps.click(members, 0);
        JobSteps.click(members, 1);
        owner.findViewById(R.id.second_action_text).performClick();
        // The invites are read from the cache by Cousins and Ann's id, and there must be one for
        // each member picked.
        Jobs.waitFor("both are invited", () -> invites.getInvitesForCircle(cousins, ann).size() == 2);
        // A row of the list that showed Ann's dependent user, bound again to an invited member,
        // tells that member's invitation, not a dependent user.
        UserItem kid = new UserItem();
        kid.setParentId(ControllersProvider.getInstance().getUserController().getCurrentUser().getUserId());
        // A separate adapter, not the one on screen, reuses one holder: it is bound first to a
        // user whose parent is Ann and then to an item flagged true. After the second bind, its
        // pending text must read invitation sent.
        CircleUserSwitcherAdapter switcher = new CircleUserSwitcherAdapter(owner, null);
        switcher.updateItems(Arrays.asList(new UserSwitcher(kid, false), new UserSwitcher(new UserItem(), true)));
        UserViewHolder3 row = (UserViewHolder3) switcher.onCreateViewHolder(members, 0);
        switcher.onBindViewHolder(row, 0);
        switcher.onBindViewHolder(row, 1);
        assertEquals(owner.getString(R.string.invitation_sent), row.getPendingView().getText().toString());

        screen.pause().stop().destroy();
        PlaceSteps.logOut();
        PlaceSteps.signIn("bea@example.org");
        // Only a 2 among the pushes delivered on Bea's sign-in is required, so other entries do
        // not fail the test.
        assertTrue(PlaceSteps.deliverPushes().contains("2"));
        Jobs.waitFor("the push brought the invitation", () -> received.getPendingInvitations().size() == 1);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        // The details of the invitation to Cousins, as a link and as sent, show the circle and enable Join once it loads.
        CircleItem invitedTo = new CircleItem();
        invitedTo.setNetworkId(cousins);
        UserItem sender = new UserItem();
        sender.setName("Ann");
        // Both detail screens get the same check. The BranchInvitationDetailsFragment gets a
        // BranchInviteItem naming Cousins by id. The other gets a card built from the circle, the
        // sender and Bea's pending invitation. Each screen is closed with goBack before the next
        // one opens.
        for (InvitationDetailsFragment details : Arrays.asList(new BranchInvitationDetailsFragment(), new InvitationDetailsFragment())) {
            Bundle card = new Bundle();
            card.putParcelable("INVITE", details instanceof BranchInvitationDetailsFragment
                    ? new InvitationCard(new BranchInviteItem("Ann", null, "Cousins", cousins, null, 0, null))
                    : new InvitationCard(invitedTo, null, sender, received.getPendingInvitations().get(0)));
            details.setArguments(card);
            screen.get().addFragment(details);
            Jobs.waitFor("Join is enabled", () -> details.getView().findViewById(R.id.join_button).isEnabled());
            screen.get().goBack();
        }
        // A link invitation to a circle that is gone closes its details screen with an error notice.
        Bundle gone = new Bundle();
        // The circle id is 1000 above Cousins, and no circle created in this test has that id.
        gone.putParcelable("INVITE", new InvitationCard(new BranchInviteItem("Ann", null, "Old", cousins + 1000, null, 0, null)));
        BranchInvitationDetailsFragment goneDetails = new BranchInvitationDetailsFragment();
        goneDetails.setArguments(gone);
        MainActivity beaScreen = screen.get();
        beaScreen.addFragment(goneDetails);
        ArrayList<View> notice = new ArrayList<>();
        // Each poll searches the whole window for the something-went-wrong text. The wait ends
        // once the details screen is removed and at least one view shows that text.
        Jobs.waitFor("the error notice", () -> {
            beaScreen.getWindow().getDecorView().findViewsWithText(notice, beaScreen.getString(R.string.something_went_wrong_try_again), View.FIND_VIEWS_WITH_TEXT);
            return !goneDetails.isAdded() && !notice.isEmpty();
        });
        // Accepts the single card in Manage invitations, and then polls until Bea is in Cousins.
        JobSteps.row(openInvitations(screen.get()), 0).findViewById(R.id.accept).performClick();
        Jobs.waitFor("Bea is in Cousins", () -> isIn(cousins, bea));
        screen.pause().stop().destroy();

        PlaceSteps.logOut();
        PlaceSteps.signIn("cid@example.org");
        long cidId = ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();
        received.syncAll(new Bundle());
        Jobs.waitFor("Cid has the invitation", () -> received.getPendingInvitations().size() == 1);
        MainActivity cidScreen = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cidCards = openInvitations(cidScreen);
        // Cid is already in Work and in the family. His accept opens a dialog whose text must
        // match the counted max-circles string, and he does not join Cousins.
        JobSteps.row(cidCards, 0).findViewById(R.id.accept).performClick();
        MaterialDialog upgrade = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        assertEquals(StringUtils2.getStringWithCount(upgrade.getContext(), R.string.max_circles_limit_exhausted),
                upgrade.getContentView().getText().toString());
        assertFalse(isIn(cousins, cidId));

        // With the card still there, the toolbar offers Delete all, which empties the list; the back arrow stays.
        TextView deleteAll = cidScreen.findViewById(R.id.second_action_text);
        // The card is still listed after the refused accept, and the bar's second action shows
        // Delete all.
        assertEquals(View.VISIBLE, deleteAll.getVisibility());
        assertEquals(cidScreen.getString(R.string.delete_all), deleteAll.getText().toString());
        deleteAll.performClick();
        assertEquals(0, cidCards.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cidScreen.findViewById(R.id.navigation_layout).getVisibility());
    }

    /** Settings, then Manage invitations: the list of invitation cards, once it shows one. */
    private static RecyclerView openInvitations(MainActivity main) throws InterruptedException {
        main.switchScreen(Screen.SETTINGS, false);
        Jobs.waitFor("the settings", () -> Jobs.shown(main, SettingsFragment.class) != null);
        RecyclerView settings = Jobs.shown(main, SettingsFragment.class).getView().findViewById(R.id.settings_list);
        // Settings row 2 opens Manage invitations. The wait ends only once exactly one card is
        // listed, so callers can use position 0.
        JobSteps.click(settings, 2);
        Jobs.waitFor("the invitation card", () -> Jobs.shown(main, InvitationsFragment.class) != null
                && ((RecyclerView) Jobs.shown(main, InvitationsFragment.class).getView().findViewById(R.id.invitations_list)).getAdapter().getItemCount() == 1);
        return Jobs.shown(main, InvitationsFragment.class).getView().findViewById(R.id.invitations_list);
    }

    private static boolean isIn(long circleId, long user) {
        // Reads the circle from the local circle manager, so a circle that is not loaded counts as
        // the user being absent.
        CircleItem circle = ControllersProvider.getInstance().getCircleController().getCircle(circleId);
        return circle != null && circle.getUsersIds().contains(user);
    }

    private static LinkInviteItem link(long id, CircleItem circle, long recipient, String phone, String email) {
        // Builds a link invite from the signed-in user to the circle, with its link path made from
        // the circle pin in the same form the shared text is checked against.
        LinkInviteItem link = new LinkInviteItem();
        link.setNetworkId(id);
        link.setSenderId(ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId());
        link.setCircleId(circle.getNetworkId());
        link.setRecipientId(recipient);
        link.setPhoneNumber(phone);
        link.setEmail(email);
        link.setBranchLink("/invite/" + circle.getPin());
        return link;
    }

    private static void send(InviteCache invites, long user, CircleItem circle) throws InterruptedException {
        BlockingQueue<Object> sent = new LinkedBlockingQueue<>();
        // onFinish puts true and onError puts the exception, so the 20-second poll passes only on
        // a finish. A timeout gives null and fails. The wait after it then requires the cache to
        // hold exactly one invite.
        invites.sendInvite(user, circle.getNetworkId(), new ResultCallback() {
            @Override public void onSuccess() { }
            @Override public void onFinish() { sent.add(true); }
            @Override public void onError(Exception e) { sent.add(e); }
        });
        assertEquals(true, sent.poll(20, TimeUnit.SECONDS));
        Jobs.waitFor("the invite is kept", () -> invites.getAll().size() == 1);
    }
}
