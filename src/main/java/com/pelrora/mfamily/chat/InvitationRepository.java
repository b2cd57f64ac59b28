package com.pelrora.mfamily.chat;

import android.content.Context;
import android.os.Bundle;

import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.dao.ItemDao;
import com.pelrora.mfamily.mapper.InvitationMapper;
import com.pelrora.mfamily.mapper.InviteMapper;
import com.pelrora.mfamily.network.remote.InvitationRemote;
import com.pelrora.mfamily.network.responses.InitializationDataResponse;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.storage.model.InvitationItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import retrofit2.HttpException;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The circle invitations the user received (stored items, synced from the server) and the
 * invitations that arrived through Branch links (stored BranchInviteItems).
 */
public class InvitationRepository extends ItemController<InvitationItem> {
    private static final String TAG = "InvitationRepository";
    private static final String KEY_LAST_INVITATION_TIME = "LAST_INVITATION_TIME";

    /**
     * A copy-on-write set lets listeners be added or removed from any thread while a
     * database-thread callback is iterating them. A listener added twice is held once.
     */
    private final CopyOnWriteArraySet<InvitationListener> listeners = new CopyOnWriteArraySet<>();

    public InvitationRepository(Context context, Class<InvitationItem> itemClass) {
        super(context, itemClass);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public final void addListener(InvitationListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(InvitationListener listener) {
        listeners.remove(listener);
    }

    // Invitations from the server

    public static Integer getLastInvitationTimestamp() {
        // This is 0 until invitations are first saved, and again after clearAllInvites.
        return AppPreferences.getInt(KEY_LAST_INVITATION_TIME, 0);
    }

    /**
     * Loads the invitations received since the newest one held and saves them; the extras go to
     * the listeners (RESPONSE_TYPE tells them a list was loaded).
     */
    public final void syncAll(Bundle extras) {
        // A null extras becomes an empty Bundle, so the save and the listeners always get one.
        final Bundle args = extras != null ? extras : new Bundle();
        ApiServices.getService().loadReceived(getLastInvitationTimestamp())
                .subscribeOn(Schedulers.io())
                .subscribe(remotes -> DatabaseThread.post(() -> {
                    // Runs on DatabaseThread, not on the io thread of the response. The listeners
                    // hear of success only after saveInvitations has run.
                    saveRemote(remotes, args);
                    notifySuccess(args);
                }), error -> onError(error, args));
    }

    /**
     * Loads one invitation by its network id (e.g. after a push) and saves it.
     */
    public final void loadInvitation(long invitationId, Bundle extras) {
        final Bundle args = extras != null ? extras : new Bundle();
        ApiServices.getService().loadReceivedById(invitationId)
                .subscribeOn(Schedulers.io())
                .subscribe(remote -> DatabaseThread.post(() -> {
                    // The single result goes through the same saveInvitations path, so it also
                    // advances the stored timestamp.
                    saveRemote(Collections.singletonList(remote), args);
                    notifySuccess(args);
                }), error -> onError(error, args));
    }

    public final InvitationItem getInvitation(long invitationId) {
        return findByNetworkId(invitationId);
    }

    /**
     * Accepts an invitation on the server; the stored one is then marked accepted and the
     * listeners told.
     */
    public final void acceptInvite2(final String invitationId) {
        ApiServices.getService().acceptInvitation(invitationId)
                .subscribeOn(Schedulers.io())
                .subscribe(ignored -> DatabaseThread.post(() -> {
                    // The id must be the decimal network id. If no stored invitation matches,
                    // nothing is saved but the listeners are still told it was accepted.
                    InvitationItem invitation = findByNetworkId(Long.parseLong(invitationId));
                    if (invitation != null) {
                        invitation.setAccepted(true);
                        saveAndNotify(Collections.singletonList(invitation), true, false, true, null);
                        // Loads the circle the invitation was for, now that it is accepted.
                        ControllersProvider.getInstance().getCircleController().loadCircle(invitation.getCircleId());
                    }
                    for (InvitationListener listener : listeners) {
                        listener.onAccepted(invitationId);
                    }
                }), error -> onError(error, new Bundle()));
    }

    /**
     * Marks every stored invitation into the circle as accepted (the user joined it another way).
     */
    public final void acceptAllForCircle(long circleId) {
        DatabaseThread.post(() -> {
            // No filter on the accepted or active flags, so already accepted or inactive
            // invitations into the circle are saved again too. An empty result still reaches
            // saveAndNotify.
            List<InvitationItem> invitations = queryBy(InvitationItem.CIRCLE_ID_COLUMN_NAME, circleId, null, false);
            for (InvitationItem invitation : invitations) {
                invitation.setAccepted(true);
            }
            saveAndNotify(invitations, true, false, true, null);
        });
    }

    /**
     * Saves the invitations of the sign-in data, received by the user with the given id.
     */
    public final void saveInvitations(List<InvitationItem> invitations, long ownerId, Bundle extras) {
        // The stored time only grows: it becomes the largest of the old value and every timestamp
        // here. For example, stored 100 with invitations at 90 and 120 gives 120. An empty list
        // leaves it unchanged.
        int lastTime = getLastInvitationTimestamp();
        for (InvitationItem invitation : invitations) {
            // Only invitations addressed to ownerId are marked as owned.
            invitation.setOwner(invitation.getRecipientId() == ownerId);
            invitation.setSynced(true);
            lastTime = Math.max(lastTime, invitation.getTimestamp());
            // The invitee is not in the circle yet: its card and notification read it from the store.
            if (invitation.isActive() && !invitation.isAccepted()) {
                ControllersProvider.getInstance().getCircleController().loadCircle(invitation.getCircleId());
            }
        }
        AppPreferences.setInt(KEY_LAST_INVITATION_TIME, lastTime);
        saveAndNotify(invitations, true, true, true, extras);
    }

    public final List<InvitationItem> getPendingInvitations() {
        return queryByFields(new String[]{InvitationItem.IS_ACCEPTED_COLUMN_NAME, InvitationItem.IS_ACTIVE_COLUMN_NAME},
                new Object[]{false, true}, InvitationItem.TIMESTAMP_COLUMN_NAME, false);
    }

    /**
     * The network ids of the pending invitations into circles (what the invitations screen
     * loads by), in the order of the given column, last first.
     */
    public final List<Long> getPendingCircleIds(String orderBy) {
        List<InvitationItem> invitations = queryByFields(new String[]{InvitationItem.IS_ACCEPTED_COLUMN_NAME, InvitationItem.IS_ACTIVE_COLUMN_NAME},
                new Object[]{false, true}, orderBy, false);
        List<Long> circleIds = new ArrayList<>(invitations.size());
        for (InvitationItem invitation : invitations) {
            circleIds.add(invitation.getNetworkId());
        }
        return circleIds;
    }

    public final boolean hasPendingInvitation(long circleId) {
        // Pending means not accepted and still active, so an accepted or deactivated invitation
        // into the circle gives false.
        return findByCircleId(circleId) != null;
    }

    /**
     * The pending invitation into the circle, or null.
     */
    public final InvitationItem findByCircleId(long circleId) {
        List<InvitationItem> invitations = queryByFields(
                new String[]{InvitationItem.CIRCLE_ID_COLUMN_NAME, InvitationItem.IS_ACCEPTED_COLUMN_NAME, InvitationItem.IS_ACTIVE_COLUMN_NAME},
                new Object[]{circleId, false, true}, InvitationItem.TIMESTAMP_COLUMN_NAME, false);
        // When several pending invitations are into one circle, the first row of the descending
        // timestamp order is returned.
        return invitations.isEmpty() ? null : invitations.get(0);
    }

    /**
     * Forgets every stored invitation, so that the next sync loads them all again.
     */
    public static void clearAllInvites() {
        // The timestamp is reset at once, while the table is cleared later, when the posted task
        // runs on DatabaseThread.
        AppPreferences.setInt(KEY_LAST_INVITATION_TIME, 0);
        DatabaseThread.post(() -> AppDatabaseHelper.getInstance().getDao(InvitationItem.class).clearAll());
    }

    public static void saveLinkInvites(InitializationDataResponse initData) {
        ControllersProvider.getInstance().getLinkInviteManager()
                .saveLinkInvites(InviteMapper.fromLinkInvites(initData.getLinkInvites()));
    }

    private void saveRemote(List<InvitationRemote> remotes, Bundle args) {
        List<InvitationItem> invitations = new ArrayList<>(remotes.size());
        for (InvitationRemote remote : remotes) {
            invitations.add(InvitationMapper.fromRemote(remote));
        }
        // Passing the current user's network id marks the invitations addressed to this user as
        // owned.
        saveInvitations(invitations, config.getCurrentUser().getNetworkId(), args);
    }

    private void onError(Throwable error, Bundle args) {
        Timber.e(error, "Invitation request failed");
        // Failures that carry no HTTP status, such as a connection error, are reported with -1.
        int code = error instanceof HttpException ? ((HttpException) error).code() : -1;
        notifyError(code, error.getMessage(), args);
    }

    // Invitations from Branch links

    private static ItemDao<BranchInviteItem> branchDao() {
        return AppDatabaseHelper.getInstance().getDao(BranchInviteItem.class);
    }

    /**
     * Reads the invite of a Branch circle link (see AppUtils.isCircleInvite for its keys).
     */
    public final BranchInviteItem parseBranchInvite(JSONObject params) {
        // Missing keys give "" from optString and 0 from optLong, so an incomplete link still
        // yields an invite. The saved time is the current time in seconds.
        BranchInviteItem invite = new BranchInviteItem(params.optString("user-name"), params.optString("user-icon-url"),
                params.optString("circle-name"), params.optLong("circle-id"), params.optString("circle-pin"),
                AppPreferences.getCurrentTimeSeconds(), params.optString("invite-source"));
        // The fallback makes a link without "~id" leave the hash null rather than "".
        invite.setUniqueHash(params.optString("~id", null));
        return invite;
    }

    public final boolean hasBranchInvite(BranchInviteItem invite) {
        return findBranchInvite(invite) != null;
    }

    private BranchInviteItem findBranchInvite(BranchInviteItem invite) {
        // The same invite means the same circle id and pin, whatever its source or hash. With no
        // order given, the first match is taken.
        List<BranchInviteItem> stored = branchDao().queryByFields(
                new String[]{BranchInviteItem.CIRCLE_ID_COLUMN_NAME, BranchInviteItem.CIRCLE_PIN_COLUMN_NAME},
                new Object[]{invite.getCircleId(), invite.getCirclePin()}, null, false);
        return stored.isEmpty() ? null : stored.get(0);
    }

    /**
     * Stores a Branch invite, or hands back the stored copy of the same invite (which keeps its
     * source, e.g. "removed"). A newly stored invite is shown as a notification once the Branch
     * session has started.
     */
    public final BranchInviteItem saveBranchInvite(BranchInviteItem invite, boolean sessionInitialized) {
        BranchInviteItem stored = findBranchInvite(invite);
        // A stored copy is returned as it is, even one marked removed, and no notification is
        // shown again.
        if (stored != null) {
            return stored;
        }
        invite.setOwner(true);
        BranchInviteItem saved = branchDao().saveItem(invite, false);
        if (saved != null && sessionInitialized) {
            ControllersProvider.getInstance().getNotificationCenter().onBranchInvitesReceived(Collections.singletonList(saved));
        }
        // If saveItem returns null, the unsaved invite is handed back, so the caller never gets
        // null.
        return saved != null ? saved : invite;
    }

    /**
     * The newest stored Branch invite that is still to be answered, or null.
     */
    public final BranchInviteItem getStoredBranchInvite() {
        // Excludes the invites marked removed, and orders the rest so that the first row is the
        // newest (see the method comment).
        List<BranchInviteItem> open = branchDao().queryNotEqual(BranchInviteItem.INVITE_SOURCE,
                BranchInviteItem.SOURCE_VALUE_FOR_REMOVED_INVITES, BranchInviteItem.SAVED_TIME_COLUMN_NAME, false);
        return open.isEmpty() ? null : open.get(0);
    }

    public final List<BranchInviteItem> getRemovedBranchInvites() {
        return branchDao().queryEqual(BranchInviteItem.INVITE_SOURCE, BranchInviteItem.SOURCE_VALUE_FOR_REMOVED_INVITES,
                BranchInviteItem.SAVED_TIME_COLUMN_NAME, false);
    }

    public final BranchInviteItem getFirstRemovedBranchInvite() {
        List<BranchInviteItem> removed = getRemovedBranchInvites();
        return removed.isEmpty() ? null : removed.get(0);
    }

    /**
     * Marks the circle's Branch invites as removed: the user is in that circle now.
     */
    public final void removeBranchInvitesForCircle(long circleId) {
        markRemoved(branchDao().queryEqual(BranchInviteItem.CIRCLE_ID_COLUMN_NAME, circleId, null, false));
    }

    public final void removeBranchInvitesByPin(String pin) {
        markRemoved(branchDao().queryEqual(BranchInviteItem.CIRCLE_PIN_COLUMN_NAME, pin, null, false));
    }

    public final void removeBranchInviteById(long id) {
        BranchInviteItem invite = branchDao().getById(id);
        if (invite != null) {
            markRemoved(Collections.singletonList(invite));
        }
    }

    /**
     * Each invite is updated and reported to the notification center one by one. An empty list
     * does nothing.
     */
    private void markRemoved(List<BranchInviteItem> invites) {
        for (BranchInviteItem invite : invites) {
            invite.setInviteSource(BranchInviteItem.SOURCE_VALUE_FOR_REMOVED_INVITES);
            branchDao().createOrUpdate(invite);
            ControllersProvider.getInstance().getNotificationCenter().onBranchInviteHandled(invite);
        }
    }

    public final void deleteRemovedBranchInvites() {
        // Deletes only the invites marked removed; open ones stay.
        branchDao().deleteAll(getRemovedBranchInvites());
    }
}
