/*
 * Keeps the local copy of the user's circles and their members in step with the circle web
 * service. Server replies for join, create, load, update and delete are mapped to CircleItem rows,
 * merged with stored styles, member join times and unlock flags, and saved through the inherited
 * saveAndNotify. Three volatile fields cache the circle list, the active circle and the friends
 * circle with network id 1. They fill lazily from the database on first read and are dropped by
 * clear. Several paths pick a new circle and hand it to setActiveCircle, which moves the active
 * flag and notifies the active-circle listeners; other outcomes reach screens through separate
 * listener sets.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.utils.Analytics;

import rx.functions.Func0;

import timber.log.Timber;

import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.carrotrocket.geozilla.R;
import com.flurry.android.FlurryAgent;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.mapper.CircleMapper;
import com.pelrora.mfamily.mapper.UserConverter;
import com.pelrora.mfamily.network.RestManager;
import com.pelrora.mfamily.network.remote.CircleRemote;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.network.services.CircleService;
import com.pelrora.mfamily.network.services.InvitationService;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.CircleItem.CircleStyle;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.storage.model.Item;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.functions.Action1;
import rx.Completable;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Single;

public class CircleManager extends ItemController {
    private static final String TAG = "dv";
    /**
     * Filled by getCircleList from getAll on first use, refreshed by onLoaded and reset to null by
     * clear; findCircleById scans it before falling back to a database lookup, so a row saved
     * after the fill can still be found.
     */
    private volatile List<CircleItem> circleCache;
    /**
     * Null until getActiveCircle finds a row flagged isActive; volatile because the constructor
     * warms it on an io thread while other threads read it.
     */
    private volatile CircleItem activeCircle;
    /**
     * The circle with network id 1; getCircle routes that id here instead of to the list.
     */
    private volatile CircleItem friendsCircle;
    /**
     * Each listener set is a CopyOnWriteArraySet, so every notify loop walks a snapshot: a
     * listener may remove itself inside its callback, and adding the same listener twice keeps one
     * entry.
     */
    private CopyOnWriteArraySet<ResultListener> userListeners = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<IdListener> circleRemovedListeners = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<StatusListener> joinListeners = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<CircleListener> activeCircleListeners = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<LoadListener> circleListeners = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<CircleItemListener> circleDeletedListeners = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<CircleUpdateListener> circleUpdateListeners = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<RefreshListener> membershipListeners = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<Object> unusedListeners = new CopyOnWriteArraySet<>();

    /**
     * Sends base-class lookups through findCircleById, so the cached list is searched before the
     * database.
     */
    @Override
    public final Item findByNetworkId(long networkId) {
        return findCircleById(networkId);
    }

    public CircleManager(Context context, Class clazz) {
        super(context, clazz);
        // The list is loaded before the friends and active circles because getFriendsCircle goes
        // through findCircleById, which then hits the warm list instead of the database; the
        // result is discarded, as only the cached fields matter.
        Observable.fromCallable((Callable<Object>) () -> {
            getCircleList();
            getFriendsCircle();
            getActiveCircle();

            return null;
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Linear scan by network id; an empty list gives false.
     */
    public static boolean containsCircleId(Long circleId, List<CircleItem> circles) {
        for (CircleItem circle : circles) {
            if (circle.getNetworkId() == circleId) return true;
        }

        return false;
    }

    /**
     * Queries rows with isActive true ordered by _id and takes the first; when none exists the
     * field stays null and the query runs again on the next call.
     */
    public final CircleItem getActiveCircle() {
        if (activeCircle == null) {
            List<CircleItem> activeCircles = queryBy("isActive", true, "_id", true);
            if (activeCircles != null && !activeCircles.isEmpty()) {
                activeCircle = activeCircles.get(0);
            }
        }

        return activeCircle;
    }

    /**
     * Moves the possibly database-backed lookup to an io thread and delivers the result on the
     * main thread.
     */
    public final Single<CircleItem> observeActiveCircle() {
        return Single.fromCallable((Callable<CircleItem>) this::getActiveCircle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Works on a copy so the user's own list is untouched; Long.valueOf makes remove drop the
     * value 1, the friends circle, rather than the element at index 1. Example: circles [1, 42]
     * become [42], size 1, so alone is true; [1, 42, 57] become [42, 57], so false.
     */
    public final boolean isAlone() {
        UserItem currentUser = config.getCurrentUser();
        AppPreferences.getRetryCount();
        List<Long> circleIds = new ArrayList<>(currentUser.getCircles());
        circleIds.remove(Long.valueOf(1L));
        return circleIds.size() < 2;
    }

    /**
     * Resolves each id with getCircle, so id 1 yields the friends circle and the active circle
     * comes from its cache; ids with no circle and dependent-user circles are skipped, and an
     * unknown user gives an empty list.
     */
    public final List<CircleItem> getVisibleCircles(long userId) {
        List<CircleItem> circles = new ArrayList<>();
        UserItem currentUser = config.getUserById(userId);
        if (currentUser != null) {
            List<Long> circleIds = currentUser.getCircles();
            if (circleIds != null && !circleIds.isEmpty()) {
                for (long circleId : circleIds) {
                    CircleItem circle = getCircle(circleId);
                    if (circle != null && !circle.isDependentUsers()) {
                        circles.add(circle);
                    }
                }
            }
        }

        return circles;
    }

    /**
     * Like getVisibleCircles but keeps dependent-user circles, whose member lists are rewritten to
     * the children of userId.
     */
    public final List<CircleItem> getAllUserCircles(long userId) {
        List<CircleItem> circles = new ArrayList<>();
        UserItem currentUser = config.getUserById(userId);
        if (currentUser != null) {
            List<Long> circleIds = currentUser.getCircles();
            if (circleIds != null && !circleIds.isEmpty()) {
                for (long circleId : circleIds) {
                    CircleItem circle = getCircle(circleId);
                    if (circle != null) {
                        if (circle.isDependentUsers()) {
                            List<UserItem> children = config.getChildUsersOf(userId);
                            // This edits the instance getCircle returned, which may be a cached
                            // object, so later readers of that circle see the children list.
                            circle.getUsersIds().clear();
                            for (UserItem child : children) {
                                circle.getUsersIds().add(child.getUserId());
                            }
                        }

                        circles.add(circle);
                    }
                }
            }
        }

        return circles;
    }

    public final CircleItem getFriendsCircle() {
        if (friendsCircle == null) {
            // The friends circle is resolved once and then served from the field until clear. A
            // placeholder with id 1 stands in when no such row exists yet.
            friendsCircle = findCircleById(1L);
            if (friendsCircle == null) {
                friendsCircle = new CircleItem();
                friendsCircle.setId(1L);
            } else {
                // The current user is taken out of the member list, so the friends circle lists
                // only other people.
                friendsCircle.getUsersIds().remove(config.getCurrentUser().getNetworkId());
            }
            // The display name comes from a string resource each time the circle is resolved,
            // replacing the stored name.
            friendsCircle.setName(context.getString(R.string.friends));
        }
        return friendsCircle;
    }

    public final CircleItem getCircleById(long networkId) {
        return getCircle(networkId);
    }

    public final List<CircleItem> getCircles(List<Long> circleIds) {
        return getCirclesByIds(circleIds);
    }

    /** The members of all the current user's circles. */
    public final Set<Long> getUsersIdsOfAllCircles() {
        return getVisibleUserIds();
    }

    /**
     * Order matters: id 1 must go to getFriendsCircle, which applies the placeholder and
     * self-removal that findCircleById does not; the active circle is checked next to reuse its
     * cached instance.
     */
    public final CircleItem getCircle(long networkId) {
        if (networkId == 1L) {
            return getFriendsCircle();
        }
        CircleItem activeCircle = getActiveCircle();
        if (activeCircle != null && activeCircle.getNetworkId() == networkId) {
            return activeCircle;
        }
        return findCircleById(networkId);
    }

    /**
     * Scans the cached list first, then asks the DAO by the pin as text; the result is null when
     * neither has a match.
     */
    public final CircleItem findCircleByPin(int pin) {
        List<CircleItem> circles = getCircleList();
        for (CircleItem circle : circles) {
            if (circle.getPin() == pin) {
                return circle;
            }
        }

        return (CircleItem) getDao().findByField("pin", String.valueOf(pin));
    }

    private List<CircleItem> getCircleList() {
        if (circleCache == null) {
            circleCache = getAll();
        }

        return circleCache;
    }

    /**
     * The single place that flips the active flag between circles, saves the change and tells the
     * active-circle listeners whether the circle switched or only changed in place.
     */
    public final void setActiveCircle(CircleItem circle) {
        // The friends circle cannot become active; the call returns with nothing saved or
        // notified.
        if (circle.isFriendsCircle()) return;

        // A circle of dependent users is never made active; a regular one is picked instead.
        if (circle.isDependentUsers()) {
            circle = pickPrimaryCircle(getCircleList());
        }

        // The previous circle is captured before the field is reassigned so listeners receive it;
        // circleChanged is true on first activation or when the network id differs.
        CircleItem oldCircle = activeCircle;
        boolean circleChanged = oldCircle == null || (activeCircle.getNetworkId() != circle.getNetworkId());
        // The new circle's members are sorted and unlocked for this circle and saved before the
        // active flags move.
        List<UserItem> usersInCircle = config.findUsers(circle.getUsersIds());
        UserManager.sortAndUnlockUsers(usersInCircle, circle.getNetworkId());
        config.saveUsers(usersInCircle, true, true, false);

        // Returns the same cached object as oldCircle when one was set, or loads the flagged row
        // from the database when the field was null.
        CircleItem previousCircle = getActiveCircle();
        // When switching, both rows go in one save so the old row loses its flag in the same write
        // that flags the new one.
        if (previousCircle != null && previousCircle.getNetworkId() != circle.getNetworkId()) {
            circle.setActive(true);
            previousCircle.setActive(false);
            activeCircle = circle;

            saveAndNotify(Arrays.asList(previousCircle, circle), true, false, true, null);
        } else {
            // Same circle or first activation: only this row is saved.
            circle.setActive(true);
            activeCircle = circle;

            saveAndNotify(Collections.singletonList(activeCircle), true, false, true, null);
        }

        if (circleChanged) {
            // oldCircle is null on first activation, so listeners must accept a null previous
            // circle.
            for (CircleListener listener : activeCircleListeners) {
                listener.onCircleChanged(oldCircle, circle);
            }
        } else {
            // For the same circle, name, style and member sets are compared both ways, which
            // ignores order. Example: old members [5, 7] and new [7, 5] give no change; new [5, 7,
            // 9] fails one containsAll and fires onCircleAdded.
            boolean circleChanged2 = !oldCircle.getName().equals(circle.getName())
                    || oldCircle.getStyle() != circle.getStyle()
                    || !oldCircle.getUsersIds().containsAll(circle.getUsersIds())
                    || !circle.getUsersIds().containsAll(oldCircle.getUsersIds());

            if (circleChanged2)
                notifyCircleAdded(activeCircle);
        }
    }

    /**
     * When the user is missing from the active circle, switches to one of the current user's
     * circles that holds them; the loop does not stop at the first match, so each match is
     * activated in turn and the last in getMyCircles order ends active.
     */
    public final void ensureUserInActiveCircle(long networkId) {
        CircleItem activeCircle = getActiveCircle();
        if (activeCircle == null) return;

        ArrayList<Long> users = activeCircle.getUsersIds();
        if (users == null) return;

        if (!users.contains(networkId)) {
            List<CircleItem> circles = getMyCircles();
            for (CircleItem circle : circles) {
                if (circle.getUsersIds() != null && circle.getUsersIds().contains(networkId)) {
                    setActiveCircle(circle);
                }
            }
        }
    }

    /**
     * Merges one server circle into local state: keeps the stored style, updates members' join
     * times and owner flags, drops the circle from users who left, clears matching invites, saves
     * users and circle, and may reactivate it.
     */
    private void saveCircleResponse(CircleRemote circleRemote) {
        // A missing body, as Retrofit gives for non-2xx replies, is ignored.
        if (circleRemote == null) return;

        CircleItem circle = CircleMapper.fromRemote(circleRemote);
        circle.setSynced(true);
        CircleItem circleInDb = findCircleById(circle.getNetworkId());
        List<Long> removedUsers = new ArrayList<>();
        // Members that left are the stored member ids minus the incoming ones. Example: stored [3,
        // 5, 8], incoming [3, 8] gives removedUsers [5].
        if (circleInDb != null) {
            circle.setStyle(circleInDb.getStyle());
            removedUsers.addAll(circleInDb.getUsersIds());
            removedUsers.removeAll(circle.getUsersIds());
        } else {
            // A circle not stored before gets the first style not used by the current user's
            // circles.
            circle.setStyle(chooseUnusedStyle(getCirclesByIds(config.getCurrentUser().getCircles())));
        }

        List<UserItem> users = UserConverter.fromRemoteList(circleRemote.getUsers());
        long currentUserId = config.getCurrentUser().getNetworkId();
        // Each incoming member gets this circle's join time, or 0 when the server sent none, and
        // only the current user is marked owner.
        for (UserItem user : users) {
            Integer joiningTime = circle.getJoiningTimes().get(user.getNetworkId());
            user.getCirclesJoiningTimes().put(circle.getNetworkId(), joiningTime != null ? joiningTime : 0);
            user.setOwner(user.getNetworkId() == currentUserId);
        }

        // When another circle is active and the user shares circle members, unlock flags are
        // copied from the active circle's stored members instead of being recomputed for this
        // circle.
        if (activeCircle != null && config.hasSharedCircleMembers() && activeCircle.getNetworkId() != circle.getNetworkId()) {
            copyUnlockFlags(users);
        } else {
            UserManager.sortAndUnlockUsers(users, circle.getNetworkId());
        }

        // Users who left but still list this circle lose it and join the save batch, so their
        // stored membership shrinks too.
        for (long removedId : removedUsers) {
            UserItem removedUser = config.getUserById(removedId);
            if (removedUser != null && removedUser.getCircles().contains(circle.getNetworkId())) {
                removedUser.getCircles().remove(circle.getNetworkId());
                users.add(removedUser);
            }
        }

        deleteUserInvites(circle, users);
        List<UserItem> savedUsers = config.saveUsers(users, true, true, true);
        config.updatePhotos(savedUsers);

        // A friends circle from the server replaces the cached one as is, without the renaming and
        // self-removal getFriendsCircle applies, and stamps the refresh time.
        if (circle.getNetworkId() == 1L) {
            this.friendsCircle = circle;
            notifyCirclesRefreshed();
        }

        CircleItem activeCircle = getActiveCircle();
        if (activeCircle != null) {
            // The saved circle replaces the active one only when it is the active circle itself, or
            // when the active circle is no longer the user's and the saved one is.
            boolean activeChanged = activeCircle.getNetworkId() == circle.getNetworkId() || (!isMyCircle(activeCircle) && isMyCircle(circle));
            if (activeChanged) {
                setActiveCircle(circle);
            } else if (activeCircle.getNetworkId() == circle.getNetworkId()) {
                setActiveCircle(circle);
            }
        }

        // The shared state is sampled before the save; the analytics profile is updated only when
        // the save flips the user between having a shared circle and being alone.
        boolean hasSharedBefore = config.hasSharedCircle();
        saveAndNotify(Collections.singletonList(circle), true, true, true, null);
        if (hasSharedBefore != config.hasSharedCircle()) {
            Localytics.setCustomDimension(1, config.hasSharedCircle() ? "has_family" : "Alone");
            Localytics.setProfileAttribute("circle_ids", AppUtils.getCircleIds(config.getCurrentUser()),
                    Localytics.ProfileScope.ORGANIZATION);
            Localytics.setProfileAttribute("\u0441ircle_count", config.getCurrentUser().getCircles().size(),
                    Localytics.ProfileScope.ORGANIZATION);
            Localytics.setProfileAttribute("loneness", config.hasSharedCircle() ? "has_family" : "Alone");
        }
    }

    /**
     * Bulk form of saveCircleResponse for a full circle list: members come from the local store by
     * id, so members not stored locally are not touched, and every circle is saved in one batch at
     * the end.
     */
    public final void saveCircles(List<CircleRemote> circleList) {
        List<CircleItem> circles = CircleMapper.fromRemote(circleList);
        for (CircleItem circle : circles) {
            circle.setSynced(true);
            // Each style is set before the next call, so when the mapper leaves styles null,
            // successive circles take successive unused styles: with three styles, circles one to
            // three take the first, second and third.
            circle.setStyle(chooseUnusedStyle(circles));

            List<UserItem> users = config.findUsers(circle.getUsersIds());
            for (UserItem user : users) {
                Integer joiningTime = circle.getJoiningTimes().get(user.getNetworkId());
                user.getCirclesJoiningTimes().put(circle.getNetworkId(), joiningTime != null ? joiningTime : 0);
            }
            if (activeCircle != null && config.hasSharedCircleMembers() && activeCircle.getNetworkId() != circle.getNetworkId()) {
                copyUnlockFlags(users);
            } else {
                UserManager.sortAndUnlockUsers(users, circle.getNetworkId());
            }

            deleteUserInvites(circle, users);
            config.saveUsers(users, true, false, true);

            // Re-read per circle, so it reflects any setActiveCircle made for an earlier circle in
            // this loop; a circle is activated when it is the active one or when the active one is
            // no longer the user's and this one is.
            CircleItem activeCircle = getActiveCircle();
            if (activeCircle != null) {
                boolean activeChanged = activeCircle.getNetworkId() != circle.getNetworkId() && (!isMyCircle(activeCircle) && isMyCircle(circle));
                if (activeChanged || activeCircle.getNetworkId() == circle.getNetworkId()) {
                    setActiveCircle(circle);
                }
            }
        }

        saveAndNotify(circles, true, true, true, null);
    }

    /**
     * Pending invites for this circle sent by the current user are matched to members by equal
     * non-empty email or by user id, and matches are handed to updateAll; an invite matching two
     * members is added twice.
     */
    private void deleteUserInvites(CircleItem circle, List<UserItem> users) {
        long currentUserId = config.getCurrentUser().getNetworkId();
        InviteCache inviteCache = ControllersProvider.getInstance().getInviteCache();
        List<InviteItem> invites = inviteCache.getInvitesForCircle(circle.getNetworkId(), currentUserId);
        List<InviteItem> removedInvites = new ArrayList<>();
        for (InviteItem invite : invites) {
            for (UserItem user : users) {
                if ((!TextUtils.isEmpty(user.getEmail()) && user.getEmail().equals(invite.getEmail())) || user.getNetworkId() == invite.getUserId()) {
                    if (invite.getCircleId() == circle.getNetworkId()) {
                        removedInvites.add(invite);
                    }
                }
            }
        }

        if (!removedInvites.isEmpty()) {
            inviteCache.updateAll(removedInvites);
        }
    }

    /**
     * Reads the activeCircle field directly, so callers check it for null first; incoming users
     * with no stored match keep their own flag.
     */
    private void copyUnlockFlags(List<UserItem> users) {
        List<UserItem> unlockedUsers = config.findUsers(activeCircle.getUsersIds());
        for (UserItem currentUser : users) {
            for (UserItem dbUser : unlockedUsers) {
                if (currentUser.getNetworkId() == dbUser.getNetworkId()) {
                    currentUser.setAlwaysUnlocked(dbUser.isAlwaysUnlocked());
                }
            }
        }
    }

    /**
     * Returns the first enum constant, in declaration order, that no given circle uses; when all
     * are taken a random one is picked. Example: styles [A, B, C] with A and C used gives B.
     */
    private static CircleStyle chooseUnusedStyle(List<CircleItem> circles) {
        List<CircleStyle> usedStyles = new ArrayList<>();
        for (CircleItem circle : circles) {
            if (circle.getStyle() != null)
                usedStyles.add(circle.getStyle());
        }

        CircleStyle chosen = null;
        for (CircleStyle style : CircleStyle.values()) {
            if (!usedStyles.contains(style)) {
                chosen = style;
                break;
            }
        }

        return chosen != null ? chosen : CircleStyle.values()[new Random().nextInt(CircleStyle.values().length)];
    }

    /**
     * body() is null for error replies, which saveCircleResponse ignores.
     */
    public final void onCircleResponse(Response<CircleRemote> response) {
        saveCircleResponse(response.body());
    }

    private boolean isMyCircle(CircleItem circle) {
        return config.getCurrentUser().getCircles().contains(circle.getNetworkId());
    }

    /**
     * With an active circle already known, adopts the first loaded row flagged active as the
     * cached instance and notifies onCircleAdded without saving; otherwise activates the first
     * loaded circle holding the current user.
     */
    @Override
    protected final void onLoaded(List data, Bundle bundle) {
        CircleItem activeCircle = getActiveCircle();
        if (activeCircle != null) {
            for (CircleItem circle : (List<CircleItem>) data) {
                if (circle.isActive()) {
                    this.activeCircle = circle;
                    notifyCircleAdded(circle);
                    break;
                }
            }
        } else {
            UserItem currentUserId = config.getCurrentUser();
            for (CircleItem circle : (List<CircleItem>) data) {
                if (circle.getUsersIds().contains(currentUserId.getNetworkId())) {
                    setActiveCircle(circle);
                    // This path returns before circleCache is reloaded below.
                    return;
                }
            }
        }

        // Reloaded so later lookups by id or pin see the freshly loaded rows.
        circleCache = getAll();
    }

    @Override
    public final void clear() {
        super.clear();
        activeCircle = null;
        friendsCircle = null;
        circleCache = null;
    }

    /**
     * The response is saved as a side effect before mapping, and the emitted CircleItem is a
     * second mapping of the same reply, not the saved instance; work runs on io and the caller
     * chooses where to observe.
     */
    public final Observable<CircleItem> joinCircleByPin(int pin) {
        Observable<CircleRemote> o = ApiServices.getCircleService()
                .join(pin)
                .doOnNext((Action1<CircleRemote>) circleRemote -> saveCircleResponse(circleRemote));
       return o.map(circleRemote -> CircleMapper.fromRemote(circleRemote)).subscribeOn(Schedulers.io());
    }

    public final void joinCircle(int pin, boolean fromUserClick, boolean showProgress) {
        // Long.MIN_VALUE means no friend id, which makes joinCircleInternal send the pin join.
        joinCircleInternal(pin, fromUserClick, showProgress, Long.MIN_VALUE, null);
    }

    public final void joinFriendsCircle(long friendUserId) {
        ApiServices.getCircleService()
                .joinToFriends(friendUserId)
                .subscribeOn(Schedulers.io())
                .subscribe(circleResponse -> onJoinSuccess(1, true, null, circleResponse), error -> {
                    onJoinError(1, true, error);
                });
    }

    /**
     * showProgress reaches the success handler as its notify flag and fromUserClick reaches the
     * error handler; an invitationId, when given, is expired after a successful join.
     */
    public final void joinCircleInternal(int pin, boolean fromUserClick, boolean showProgress, long friendUserId, String invitationId) {
        CircleService service = ApiServices.getCircleService();
        (friendUserId != Long.MIN_VALUE ? service.joinToFriends(friendUserId) : service.join(pin))
                .subscribeOn(Schedulers.io())
                .subscribe(circleResponse -> onJoinSuccess(pin, showProgress, invitationId, circleResponse), error -> onJoinError(pin, fromUserClick, error));
    }

    private void onJoinError(int pin, boolean flagAdded, Throwable error) {
        InvitationRepository repository = ControllersProvider.getInstance().getInvitationRepository();
        // A transport failure shows the empty state; HTTP 404 and 409 also drop branch invites for
        // the pin and accept invitations for a local circle with that pin before reporting their
        // message; other HTTP codes get a retry message, and any other error reports its own
        // message.
        if (error instanceof IOException) {
            notifyEmpty();
        } else if (error instanceof HttpException) {
            List<CircleItem> circles = queryBy("pin", pin, null, false);
            String msg;
            switch (((HttpException) error).code()) {
                case 404:
                    msg = context.getString(R.string.circle_with_id_format_is_not_found, pin);
                    repository.removeBranchInvitesByPin(String.valueOf(pin));
                    if (!circles.isEmpty()) {
                        repository.acceptAllForCircle(circles.get(0).getNetworkId());
                    }
                    new StringBuilder("sendData status: ").append(((HttpException) error).code()).append(", text ").append(msg);
                    CrashLogger.logDebug(TAG);
                    notifyStatus(pin, msg, flagAdded);
                    break;
                case 409:
                    msg = context.getString(R.string.join_family_conflict);
                    repository.removeBranchInvitesByPin(String.valueOf(pin));
                    if (!circles.isEmpty()) {
                        repository.acceptAllForCircle(circles.get(0).getNetworkId());
                    }
                    new StringBuilder("sendData status: ").append(((HttpException) error).code()).append(", text ").append(msg);
                    CrashLogger.logDebug(TAG);
                    notifyStatus(pin, msg, flagAdded);
                    break;
                default:
                    new StringBuilder("sendData status: ").append(((HttpException) error).code()).append(", text ");
                    CrashLogger.logDebug(TAG);
                    msg = context.getString(R.string.server_felt_bad_try_again);
                    notifyStatus(pin, msg, flagAdded);
                    break;
            }
        } else {
            notifyStatus(pin, error.getMessage(), flagAdded);
        }
    }

    private void onJoinSuccess(int code, boolean nofityResult, String invite, CircleRemote circleRemote) {
        InvitationRepository repository = ControllersProvider.getInstance().getInvitationRepository();

        // Saved first so the pin query below can find the circle just stored.
        saveCircleResponse(circleRemote);

        // The circle is found by pin rather than by the response id, then its invitations are
        // accepted and it becomes active.
        List<CircleItem> circles = queryBy("pin", code, null, false);
        repository.removeBranchInvitesByPin(String.valueOf(code));
        if (!circles.isEmpty()) {
            CircleItem circle = circles.get(0);
            repository.acceptAllForCircle(circle.getNetworkId());
            setActiveCircle(circle);
        }
        for (StatusListener listener : joinListeners) {
            listener.onFlag(code, nofityResult);
        }
        CrashLogger.logDebug(TAG);
        logEvent("join to circle");

        // Only joins started with an invitation id ask the server to expire that link.
        if (invite != null) {
            RestManager.getInstance()
                    .getAuthenticatedService(InvitationService.class)
                    .expireLink(invite)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SyncStartLogger(repository, invite), new SyncErrorLogger(repository, invite));
        }
    }

    private static void logEvent(String event) {
        Analytics.logEventEverywhere(event);
    }

    public final void deleteUser(long userId, long circleId) {
        // Subscribing starts the delete request immediately; the outcome is handled by
        // DeleteUserAction or the error logger.
        deleteUserRequest(userId, circleId).onErrorComplete().subscribe();
    }

    /**
     * Nothing is sent until subscribed; DeleteUserAction runs on each emitted reply, and errors
     * are logged and then passed on to the subscriber.
     */
    public final Completable deleteUserRequest(long userId, long circleId) {
        return Completable.fromObservable(ApiServices.getCircleService()
                .deleteUser(circleId, userId)
                .subscribeOn(Schedulers.io())
                .doOnNext(new DeleteUserAction(this, userId, circleId))
                .doOnError((Action1<Throwable>) throwable -> Timber.e(throwable, "Cannot delete user from circle")));
    }

    /**
     * Updates local state after a member is removed, tells user listeners and refreshes sync; the
     * current user leaving purges members they share nothing else with, while another user's
     * removal purges only that user if orphaned.
     */
    final void onUserRemoved(long userId, long circleId) {
        removeUserFromCircle(userId, circleId);
        notifyResult(userId, circleId, new Bundle());
        ControllersProvider.getInstance().getSyncDataController().refresh();

        if (config.isCurrentUserId(userId)) {
            deleteUnusedUsersById(circleId);
        } else {
            removeUserIfOrphanById(circleId, userId);
        }
    }

    /**
     * After saving the reply, finds circles with the requested name; if any, picks the primary
     * one, tells load listeners, and activates it, otherwise reports create failure; when two
     * circles share the name, the query order decides.
     */
    public final void createCircle(CircleItem circle) {
        ApiServices.getCircleService()
                .create(CircleMapper.toRemote(circle))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                            saveCircleResponse(response);

                            List<CircleItem> circles = queryBy("name", circle.getName(), "_id", false);
                            if (!circles.isEmpty()) {
                                FlurryAgent.logEvent("Circle Created");
                                CircleItem newCircle = pickPrimaryCircle(circles);
                                for (LoadListener listener : circleListeners) {
                                    listener.onCircleCreated();

                                }

                                setActiveCircle(newCircle);
                                logEvent("create circle");
                            } else {
                                notifyLoadStopped();
                            }
                        }, new RefreshCallback2(this)
                );
    }

    /**
     * No network shows the empty state; otherwise the create-failure callback fires.
     */
    final void checkNetworkAndNotify() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            notifyEmpty();
        } else {
            notifyLoadStopped();
        }
    }

    /**
     * Skips a dependent-user circle in first place when a second exists. Example: [dependent, A]
     * gives A, [dependent] gives dependent, and an empty or null list gives null.
     */
    private static CircleItem pickPrimaryCircle(List<CircleItem> circles) {
        if (circles == null || circles.isEmpty())
            return null;

        CircleItem circle = circles.get(0);
        return circle.isDependentUsers() && circles.size() > 1 ? circles.get(1) : circle;
    }

    /**
     * On HTTP 200 the caller's own circle object is saved, not a server body; any other code goes
     * to handleCircleError, and transport errors to ReloadCallback.
     */
    public final void updateCircle(CircleItem circle) {
        ApiServices.getCircleService()
                .update(CircleMapper.toRemote(circle), circle.getNetworkId())
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.code() == 200) {
                        saveAndNotify(Collections.singletonList(circle), true, true, true, null);
                    } else {
                        handleCircleError(response.code());
                    }
                }, new ReloadCallback(this));
    }

    final void onRetryFailed() {
        notifyError(-200, context.getString(R.string.server_felt_bad_try_again));
    }

    /**
     * saveCircles runs on an io thread; errors go to ClearCallback.
     */
    public final void loadAllCircles() {
        ApiServices.getCircleService()
                .loadAll()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(this::saveCircles, new ClearCallback(this));
    }

    final void notifyServerFailed() {
        notifyError(500, "Server failed", null);
    }

    public final void loadCircle(long circleId) {
        // The emitted circle is ignored because saving happens in loadCircleRequest's doOnNext.
        loadCircleRequest(circleId).subscribe(circle -> {
        }, error -> Timber.e(error, "Cannot load circle"));
    }

    /**
     * Lazy until subscribed, with no observeOn, so the save, the map and the subscriber all run on
     * an io thread.
     */
    public final Observable<CircleItem> loadCircleRequest(long circleId) {
        Observable<CircleRemote> o = ApiServices.getCircleService()
                .load(circleId)
                .subscribeOn(Schedulers.io())
                .doOnNext((Action1<CircleRemote>) circleResponse -> saveCircleResponse(circleResponse));

        return o.map(circleRemote -> CircleMapper.fromRemote(circleRemote));
    }

    /**
     * On success the reply is saved and then listener.onSuccess runs on the io thread; errors go
     * to HttpErrorHandler.
     */
    public final void loadCircleByPin(long pin, TransitionCallbacks listener) {
        ApiServices.getCircleService()
                .loadByPin(pin)
                .subscribeOn(Schedulers.io())
                .subscribe(circleResponse -> {
                    saveCircleResponse(circleResponse);
                    listener.onSuccess();
                }, new HttpErrorHandler(this, listener));
    }

    /**
     * Delivers the link through onNameChanged; errors are reported only for user clicks, tagged
     * FROM_USER_CLICK, with -1 as the code when the error carries no HTTP status.
     */
    public final void loadInviteLink(Long circleId, boolean fromUserClick, NameListener listener) {
        ApiServices.getLinkService()
                .loadLink(circleId)
                .subscribeOn(Schedulers.io())
                .subscribe(inviteLinkResponse -> listener.onNameChanged(inviteLinkResponse.getLink()), error -> {
                    if (fromUserClick) {
                        CrashLogger.logDebugError(TAG, error);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("FROM_USER_CLICK", true);
                        if (error instanceof IOException) {
                            notifyEmpty();
                        } else {
                            int responseCode = -1;
                            if (error instanceof HttpException) {
                                responseCode = ((HttpException) error).code();
                            }
                            notifyError(responseCode, context.getString(R.string.server_felt_bad_try_again), bundle);
                        }
                    }
                });
    }

    /**
     * Two paths: when the current user leaves, the circle is dropped from their lists and a
     * replacement active circle is chosen; for another user, that user and their dependents in the
     * circle lose it and unlock slots are rebalanced.
     */
    public final void removeUserFromCircle(long userId, long circleId) {
        List<UserItem> usersToDelete = new ArrayList<>();
        UserItem user = config.getUserById(userId);
        // Dependents of the removed user who belong to this circle leave with them.
        List<UserItem> dependents = getUsersInCircle(userId, circleId);
        usersToDelete.add(user);
        usersToDelete.addAll(dependents);

        if (config.getCurrentUser().getNetworkId() == userId) {
            UserItem loggedInUser = config.getCurrentUser();
            CircleItem circleToDelete = findCircleById(circleId);
            // A long argument selects remove(Object), so the id value is removed rather than an
            // index; the same holds for the other remove calls below.
            loggedInUser.getCircles().remove(circleId);

            if (circleToDelete != null) {
                circleToDelete.getUsersIds().remove(loggedInUser.getNetworkId());
                loggedInUser.getCirclesJoiningTimes().remove(circleId);
                boolean anotherSelected = false;
                if (isActiveCircle(circleToDelete)) {
                    circleToDelete.setActive(false);
                    if (!loggedInUser.getCircles().isEmpty()) {
                        List<CircleItem> circles = getCirclesByIds(loggedInUser.getCircles());
                        if (!circles.isEmpty()) {
                            CircleItem picked = pickPrimaryCircle(circles);
                            setActiveCircle(picked);
                            anotherSelected = true;
                        }
                    }

                    // With no circle left to pick, all circles are reloaded and the default-unlock
                    // counter restarts at 0.
                    if (!anotherSelected) {
                        loadAllCircles();
                        AppPreferences.setInt("COUNT_UNLOCKED_USERS_BY_DEFAULT", 0);
                    }
                }
                config.saveUsers(Collections.singletonList(loggedInUser), true, true, false);
                saveAndNotify(Collections.singletonList(circleToDelete), true, true, true, null);
                notifyCircleRemoved(circleId);
                ControllersProvider.getInstance().getSyncDataController().refresh();
            }
        } else {
            CircleItem circle = findCircleById(circleId);
            if (circle != null) {
                List<UserItem> circleUsers = removeCircleFromUsers(usersToDelete, circle);
                // The active circle can be a separate instance from the one findCircleById
                // returned, so its member list is cleaned too.
                if (activeCircle != null && activeCircle.getNetworkId() == circle.getNetworkId()) {
                    removeCircleFromUsers(circleUsers, activeCircle);
                }
                // A removed user who held an always-unlocked slot passes it to the next member.
                if (UserManager.isInOwnCircle(user.getUserId()) && user.isAlwaysUnlocked()) {
                    unlockNextUser(circleUsers, user, circle);
                }
                config.saveUsers(circleUsers, true, true, false);
                saveAndNotify(Collections.singletonList(circle), true, true, true, null);
                // The cached friends circle drops the user as well.
                if (friendsCircle != null) {
                    ArrayList<Long> friendsCircleUsers = friendsCircle.getUsersIds();
                    if (friendsCircleUsers != null) {
                        friendsCircleUsers.remove(userId);
                    }
                }
                new StringBuilder("deleteUser by id = ").append(userId).append(" circleId = ").append(circleId)
                        .append(String.valueOf(user));
                CrashLogger.logDebug(TAG);
            }
        }
    }

    /**
     * Removes membership in both directions and the join time, returning the same user objects in
     * a new list.
     */
    private static List<UserItem> removeCircleFromUsers(List<UserItem> users, CircleItem circle) {
        List<UserItem> saveUsers = new ArrayList<>();
        for (UserItem user : users) {
            user.getCircles().remove(circle.getNetworkId());
            circle.getUsersIds().remove(user.getNetworkId());
            user.getCirclesJoiningTimes().remove(circle.getNetworkId());
            saveUsers.add(user);
        }

        return saveUsers;
    }

    /**
     * Children of userId who belong to circleId.
     */
    private List<UserItem> getUsersInCircle(long userId, long circleId) {
        List<UserItem> dependentUsers = config.getChildUsersOf(userId);
        List<UserItem> circleUsers = new ArrayList<>();
        for (UserItem user : dependentUsers) {
            if (user.getCircles().contains(circleId)) {
                circleUsers.add(user);
            }
        }
        return circleUsers;
    }

    /**
     * The counter is decremented for the freed slot, then members sorted by join time for this
     * circle are scanned and the first non-owner not yet unlocked is unlocked and saved. Example:
     * counter 3 becomes 2, and back to 3 when a candidate is found; with one member or none it
     * stays 2.
     */
    private void unlockNextUser(List<UserItem> saveUsers, UserItem user, CircleItem circle) {
        int unlockedCount = AppPreferences.getInt("COUNT_UNLOCKED_USERS_BY_DEFAULT", 0) - 1;
        user.setAlwaysUnlocked(false);
        List<UserItem> users = config.findUsers(circle.getUsersIds());
        Collections.sort(users, new CircleJoinTimeComparator(circle.getNetworkId()));
        if (users.size() > 1) {
            for (UserItem u : users) {
                if (!u.isOwner() && !u.isAlwaysUnlocked()) {
                    u.setAlwaysUnlocked(true);
                    saveUsers.add(u);
                    unlockedCount++;
                    break;
                }
            }
        }

        AppPreferences.setInt("COUNT_UNLOCKED_USERS_BY_DEFAULT", unlockedCount);
    }

    public final List<CircleItem> getMyCircles() {
        return getCirclesByIds(config.getCurrentUser().getCircles());
    }

    /**
     * Deferred so the lookup runs at subscription time, on the database thread's looper.
     */
    public final Observable<List<CircleItem>> observeCircles() {
        return Observable.defer((Func0) () -> Observable.just((Object) getMyCircles()))
                .subscribeOn(AndroidSchedulers.from(DatabaseThread.instance.getLooper()));
    }

    /**
     * The friends circle is appended last.
     */
    public final List<CircleItem> getMyAndFriendsCircles() {
        List<CircleItem> circles = new ArrayList<>(getMyCircles());
        CircleItem friendsCircle = getFriendsCircle();
        if (friendsCircle != null) {
            circles.add(friendsCircle);
        }

        return circles;
    }

    /**
     * Cached list first, then the base class's database lookup; null when neither has the id.
     */
    public final CircleItem findCircleById(long networkId) {
        List<CircleItem> circles = getCircleList();
        for (CircleItem circle : circles) {
            if (circle.getNetworkId() == networkId) {
                return circle;
            }
        }

        return (CircleItem) super.findByNetworkId(networkId);
    }

    /**
     * Iterates a copy, so changes to the caller's list during the loop do not disturb it; unknown
     * ids are skipped and order is kept.
     */
    public final List<CircleItem> getCirclesByIds(List<Long> circleIds) {
        List<CircleItem> userCircles = new ArrayList<>();
        List<Long> circlesCopy = new ArrayList<>(circleIds);
        for (Long circleId : circlesCopy) {
            CircleItem circle = findCircleById(circleId);
            if (circle != null) {
                userCircles.add(circle);
            }
        }

        return userCircles;
    }

    /**
     * Compares by network id, not identity, since several instances of one circle can exist.
     */
    private boolean isActiveCircle(CircleItem circle) {
        return activeCircle != null && activeCircle.getNetworkId() == circle.getNetworkId();
    }

    private void notifyResult(long userId, long circleId, Bundle extras) {
        for (ResultListener listener : userListeners) {
            listener.onResult(userId, circleId, extras);
        }
        // Each result also triggers a sync refresh.
        ControllersProvider.getInstance().getSyncDataController().refresh();
    }

    /**
     * Counts visible circles, so dependent-user circles are excluded, whose owner id equals the
     * current user's getUserId.
     */
    public final int countOwnedCircles() {
        long currentUserId = config.getCurrentUser().getUserId();
        List<CircleItem> circles = getVisibleCircles(currentUserId);
        int count = 0;
        for (CircleItem circle : circles) {
            Long ownerId = circle.getOwnerId();
            if (ownerId != null && ownerId == currentUserId)
                count++;
        }

        return count;
    }

    /**
     * HTTP 200 applies the deletion locally; other codes go to handleCircleError and transport
     * errors to SyncCallback.
     */
    public final void deleteCircle(CircleItem circle) {
        ApiServices.getCircleService()
                .delete(circle.getNetworkId())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.code() == 200) {
                        onCircleDeleted(circle);
                    } else {
                        handleCircleError(response.code());
                    }
                }, new SyncCallback(this));
    }

    final void onDeleteRetryFailed() {
        notifyError(-200, context.getString(R.string.server_felt_bad_try_again));
    }

    /**
     * 403, 406 and 409 map to specific messages, 200 does nothing, and any other code gets the
     * generic retry message.
     */
    private void handleCircleError(int code) {
        switch (code) {
            case 200:
                break;
            case 403:
                String errorMessage = context.getString(R.string.you_cannot_delete_circle_of_other_users);
                new StringBuilder("sendData status: ").append(code).append(", text ").append(errorMessage);
                CrashLogger.logDebug(TAG);
                notifyError(code, errorMessage, null);
                break;
            case 406:
                errorMessage = context.getString(R.string.you_cannot_delete_your_last_circle);
                new StringBuilder("sendData status: ").append(code).append(", text ").append(errorMessage);
                CrashLogger.logDebug(TAG);
                notifyError(code, errorMessage, null);
                break;
            case 409:
                errorMessage = context.getString(R.string.you_cannot_delete_circle_if_you_left_it);
                new StringBuilder("sendData status: ").append(code).append(", text ").append(errorMessage);
                CrashLogger.logDebug(TAG);
                notifyError(code, errorMessage, null);
                break;
            default:
                CrashLogger.logDebug(TAG);
                notifyError(code, context.getString(R.string.server_felt_bad_try_again), null);
                break;
        }
    }

    /**
     * Strips the circle from every stored member's lists, picks a new active circle if needed,
     * then saves the circle with an empty member list so the row remains.
     */
    public final void onCircleDeleted(CircleItem circle) {
        if (circle == null) return;

        UserItem user = config.getCurrentUser();
        List<UserItem> users = config.findUsers(circle.getUsersIds());
        for (UserItem memberUser : users) {
            memberUser.getCircles().remove(circle.getNetworkId());
            memberUser.getCirclesJoiningTimes().remove(circle.getNetworkId());
        }

        boolean anotherSelected = false;

        // Checked by id before the members are cleared; with no remaining circle, all circles are
        // reloaded and the unlock counter reset.
        if (isActiveCircle(circle)) {
            if (!user.getCircles().isEmpty()) {
                List<CircleItem> circles = getCirclesByIds(user.getCircles());
                if (!circles.isEmpty()) {
                    CircleItem picked = pickPrimaryCircle(circles);
                    setActiveCircle(picked);
                    anotherSelected = true;
                }
            }

            if (!anotherSelected) {
                loadAllCircles();
                AppPreferences.setInt("COUNT_UNLOCKED_USERS_BY_DEFAULT", 0);
            }
        }

        config.saveUsers(users, true, true, false);

        circle.getUsersIds().clear();

        saveAndNotify(Collections.singletonList(circle), true, false, false, null);
        notifyCircleRemoved(circle.getNetworkId());

        // Deleted-item listeners get the circle so they can select another one.
        for (CircleItemListener listener : circleDeletedListeners) {
            listener.onCircleSelected(circle);
        }
    }

    /**
     * Covers the current user's circles resolved by findCircleById; isUserInVisibleCircle also
     * includes the friends circle.
     */
    public final boolean isUserInAnyCircle(long userId) {
        UserItem currentUser = config.getCurrentUser();
        if (currentUser == null) return false;
        List<CircleItem> circles = getCirclesByIds(currentUser.getCircles());
        for (CircleItem circle : circles) {
            if (circle.getUsersIds().contains(userId))
                return true;
        }
        return false;
    }

    public final boolean isUserInVisibleCircle(long userId) {
        UserItem currentUser = config.getCurrentUser();
        if (currentUser == null) return false;
        List<CircleItem> circles = getMyAndFriendsCircles();
        for (CircleItem circle : circles) {
            if (circle.getUsersIds().contains(userId))
                return true;
        }
        return false;
    }

    public static void collectUserIds(List<UserItem> users) {
        List<Long> userIds = new ArrayList<>();
        for (UserItem user : users) {
            userIds.add(user.getNetworkId());
        }
    }

    public final long findCircleWithUser(long userId) {
        List<CircleItem> circles = getMyCircles();
        return findClosestCircle(userId, circles);
    }

    /**
     * Returns the target's own id when it is the current user; otherwise finds the first circle,
     * active one first, where the target is among the earliest joiners, or Long.MIN_VALUE when
     * none qualifies.
     */
    public final long findClosestCircle(long targetUserId, List<CircleItem> circles) {
        UserItem currentUser = config.getCurrentUser();
        if (currentUser.getNetworkId() == targetUserId) return targetUserId;
        // This reorders the caller's list in place.
        moveToFront(circles, getActiveCircle());
        for (CircleItem circle : circles) {
            // Only members with a known join time for this circle are ranked, sorted oldest first.
            List<Pair> joinTimes = new ArrayList<>();
            if (circle.getUsersIds().contains(targetUserId)) {
                for (Long id : circle.getUsersIds()) {
                    UserItem user = config.getUserById(id);
                    if (user != null) {
                        Integer joiningTime = user.getCirclesJoiningTimes().get(circle.getNetworkId());
                        if (joiningTime != null) {
                            joinTimes.add(new Pair<>(id, joiningTime));
                        }
                    }
                }
                Collections.sort(joinTimes, (p1, p2) -> {
                    if (p1 == null && p2 == null) return 0;
                    if (p1 == null) return -1;
                    if (p2 == null) return 1;
                    if (p1.second == null) return -1;
                    if (p2.second == null) return 1;
                    return (Integer) p1.second - (Integer) p2.second;
                });

                // Each member other than the current user passed before the target counts; the
                // scan stops at getMaxRetries. Example: limit 2 and join order [me, A, B, target]:
                // A makes 1, B makes 2 and the scan stops, so the next circle is tried.
                int retryCount = 0;
                for (Pair p : joinTimes) {
                    if (((long) p.first) == targetUserId) {
                        return circle.getNetworkId();
                    }
                    if (((long) p.first) != currentUser.getNetworkId()) {
                        retryCount++;
                    }
                    if (retryCount >= AppPreferences.getMaxRetries()) {
                        break;
                    }
                }
            }
        }

        return Long.MIN_VALUE;
    }

    /**
     * Swaps rather than shifts. Example: [A, B, C] with C gives [C, B, A]; an element already
     * first or not in the list leaves it unchanged.
     */
    private static void moveToFront(List<CircleItem> list, CircleItem element) {
        if (element == null) return;
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getNetworkId() == element.getNetworkId()) {
                index = i;
                break;
            }
        }

        if (index != 0) {
            CircleItem from = list.get(0);
            list.set(0, element);
            list.set(index, from);
        }
    }

    /**
     * Zero or one member counts as dependent-only; otherwise every member other than the current
     * user must be dependent.
     */
    public final boolean hasOnlyDependentUsers(CircleItem circle) {
        if (circle.getUsersIds().size() <= 1) return true;
        List<Long> users = circle.getUsersIds();
        for (Long userId : users) {
            if (!config.getUserById(userId).isDependentUser() && userId != config.getCurrentUser().getNetworkId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Circles in the cache that hold both userId and the current user.
     */
    private List<CircleItem> findSharedCircles(long userId) {
        if (circleCache == null) {
            circleCache = getAll();
        }
        List<CircleItem> sharedCircles = new ArrayList<>();
        long currentUserId = config.getCurrentUser().getNetworkId();
        for (CircleItem circle : circleCache) {
            ArrayList<Long> users = circle.getUsersIds();
            if (users.contains(userId) && users.contains(currentUserId)) {
                sharedCircles.add(circle);
            }
        }
        return sharedCircles;
    }

    /**
     * Keeps members other than the current user who share at most one circle with them. Example: a
     * member in circles 10 and 20 with the current user shares two and is dropped.
     */
    private List<Long> filterSingleCircleUsers(List<Long> users) {
        List<Long> filteredUsers = new ArrayList<>();
        long currentUserId = config.getCurrentUser().getNetworkId();
        List<Long> usersCopy = new ArrayList<>(users);
        for (Long user : usersCopy) {
            if (user == currentUserId)
                continue;

            if (findSharedCircles(user).size() <= 1) {
                filteredUsers.add(user);
            }
        }

        return filteredUsers;
    }

    private void deleteUnusedUsersById(long circleId) {
        deleteUnusedUsers(getCircle(circleId));
    }

    private void removeUserIfOrphanById(long circleId, long userId) {
        removeUserIfOrphan(getCircle(circleId), userId);
    }

    /**
     * Removes locations and devices of the circle's members who share no other circle with the
     * current user.
     */
    public final void deleteUnusedUsers(CircleItem circle) {
        if (circle == null) return;
        List<Long> filteredUsers = filterSingleCircleUsers(circle.getUsersIds());
        // If every member is shared elsewhere, no member data is removed.
        if (!filteredUsers.isEmpty()) {
            ControllersProvider.getInstance().getLocationController().removeUsers(filteredUsers);
            DeviceRepository.getInstance().deleteDevices(filteredUsers).subscribe();
        }
    }

    /**
     * When the user shares at most one circle with the current user, their locations and devices
     * and their children's locations are removed; the circle is only checked for null.
     */
    public final void removeUserIfOrphan(CircleItem circle, long userId) {
        if (circle == null) return;
        List<CircleItem> sharedCircles = findSharedCircles(userId);
        if (sharedCircles.size() <= 1) {
            List<UserItem> users = config.getChildUsersOf(userId);
            ControllersProvider.getInstance().getLocationController().removeUserLocations(userId);
            DeviceRepository.getInstance().deleteDevices(Collections.singletonList(userId)).subscribe();
            for (UserItem user : users) {
                ControllersProvider.getInstance().getLocationController().removeUserLocations(user.getUserId());
            }
        }
    }

    public final void addActiveCircleListener(CircleListener listener) {
        activeCircleListeners.add(listener);
    }

    /**
     * Fired both for in-place changes of the active circle and when onLoaded adopts a loaded row.
     */
    private void notifyCircleAdded(CircleItem circle) {
        for (CircleListener listener : activeCircleListeners) {
            listener.onCircleAdded(circle);
        }
    }

    /**
     * Invites into the circle were sent: screens showing the circle refresh its pending members.
     */
    final void notifyInviteSent(long circleId) {
        CircleItem circle = findCircleById(circleId);
        if (circle == null) {
            return;
        }
        for (CircleListener listener : activeCircleListeners) {
            // The same circle is passed as old and new, so listeners refresh without a switch.
            listener.onCircleChanged(circle, circle);
        }
    }

    private void notifyCirclesRefreshed() {
        // The time, in seconds, is stored before notifying, so listeners reading
        // getLaterThanFriendsTimestamp see the new value.
        AppPreferences.setLong("LATER_THAN_FRIENDS_TIMESTAMP", AppPreferences.getCurrentTimeSeconds());

        for (CircleListener listener : activeCircleListeners) {
            listener.onCirclesRefreshed();
        }
    }

    public static long getLaterThanFriendsTimestamp() {
        // 0 when no friends refresh has been stored.
        return AppPreferences.getLong("LATER_THAN_FRIENDS_TIMESTAMP", 0L);
    }

    public final void removeActiveCircleListener(CircleListener circleListener) {
        activeCircleListeners.remove(circleListener);
    }

    public final void addUserListener(ResultListener listener) {
        userListeners.add(listener);
    }

    public final void removeUserListener(ResultListener listener) {
        userListeners.remove(listener);
    }

    public final void addCircleRemovedListener(IdListener listener) {
        circleRemovedListeners.add(listener);
    }

    private void notifyCircleRemoved(long circleId) {
        for (IdListener listener : circleRemovedListeners) {
            listener.onIdReceived(circleId);
        }
    }

    public final void addMembershipListener(RefreshListener masterListener) {
        membershipListeners.add(masterListener);
    }

    public final void removeMembershipListener(RefreshListener masterListener) {
        membershipListeners.remove(masterListener);
    }

    public final void addJoinListener(StatusListener listener) {
        joinListeners.add(listener);
    }

    public final void removeJoinListener(StatusListener listener) {
        joinListeners.remove(listener);
    }

    private void notifyStatus(int code, String text, boolean showInfo) {
        for (StatusListener listener : joinListeners) {
            listener.onStatus(code, text, showInfo);
        }
    }

    public final void addLoadListener(LoadListener listener) {
        circleListeners.add(listener);
    }

    public final void removeLoadListener(LoadListener listener) {
        circleListeners.remove(listener);
    }

    /** Its listeners are told of each deleted circle, so that another circle can be selected. */
    public final void addCircleItemListener(CircleItemListener listener) {
        circleDeletedListeners.add(listener);
    }

    public final void addCircleListener(CircleItemListener listener) {
        addCircleItemListener(listener);
    }

    public final void removeCircleListener(CircleItemListener listener) {
        removeCircleItemListener(listener);
    }

    public final void removeCircleItemListener(CircleItemListener listener) {
        circleDeletedListeners.remove(listener);

    }

    private void notifyLoadStopped() {
        for (LoadListener listener : circleListeners) {
            // Load listeners hear a stopped load as a failed create.
            listener.onCircleCreateFailed();
        }
    }

    public final void addCircleUpdateListener(CircleUpdateListener listener) {
        circleUpdateListeners.add(listener);
    }

    public final void removeCircleUpdateListener(CircleUpdateListener listener) {
        circleUpdateListeners.remove(listener);
    }

    @Override
    protected final String getTag() {
        return TAG;
    }

    public final Set<Long> getCircleUserIds() {
        return getVisibleUserIds();
    }

    /**
     * Union of member ids across the current user's circles; when empty, falls back to the current
     * user's getId.
     */
    public final Set<Long> getVisibleUserIds() {
        Set<Long> result = getUserIdsInCircles(config.getCurrentUser().getCircles());
        UserItem currentUser = config.findCurrentUser(true);
        if (result.isEmpty() && currentUser != null) {
            result.add(currentUser.getId());
        }

        return result;
    }

    public final Set<Long> getOtherUserIds() {
        Set<Long> result = getUserIdsInCircles(config.getCurrentUser().getCircles());
        // The current user's getUserId is removed from the union.
        result.remove(config.findCurrentUser(false).getUserId());
        return result;
    }

    public final Set<Long> getUserIdsInCircles(List<Long> circleIds) {
        // The set removes duplicates. Example: circles with members {1, 2} and {2, 3} give {1, 2,
        // 3}.
        Set<Long> userIds = new HashSet<>();
        List<CircleItem> circles = getCirclesByIds(circleIds);
        for (CircleItem circle : circles) {
            userIds.addAll(circle.getUsersIds());
        }

        return userIds;
    }

    /**
     * Keeps only ids found in the current user's circle list.
     */
    public final Set<Long> filterMyCircleIds(Set<Long> circleIds) {
        Set<Long> filtered = new HashSet<>();
        List<Long> myCircles = config.getCurrentUser().getCircles();
        for (Long circleId : circleIds) {
            if (myCircles.contains(circleId)) {
                filtered.add(circleId);
            }
        }

        return filtered;
    }
}
