/*
 * Keeps the signed-in user and every other known user in step across the server, the local
 * database and an in-memory map keyed by network id. Sign-in and sign-up responses are turned into
 * stored users, circles, invites, locations, notification settings and link invites. Later server
 * fetches, status pushes and photo downloads all go through saveUsers, which keeps local photo
 * paths and circle joining times and then tells user listeners what changed. Pending status
 * uploads are tracked with preference flags that stay set until a send succeeds, so a later call
 * sends them again. The owner record is held in a volatile field that several threads read.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Func0;

import timber.log.Timber;

import rx.functions.Action1;

import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.SignInMethod;
import com.pelrora.mfamily.auth.AuthInfo;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.dao.DaoAccess;
import com.pelrora.mfamily.dao.ItemDao;
import com.pelrora.mfamily.dao.ItemsChanged;
import com.pelrora.mfamily.mapper.InviteMapper;
import com.pelrora.mfamily.mapper.LocationConverter;
import com.pelrora.mfamily.mapper.NotificationSettingConverter;
import com.pelrora.mfamily.mapper.UserConverter;
import com.pelrora.mfamily.network.ImageUrlPair;
import com.pelrora.mfamily.network.RestManager;
import com.pelrora.mfamily.network.UserSessionHolder;
import com.pelrora.mfamily.network.remote.CircleMemberRemote;
import com.pelrora.mfamily.network.remote.RemoteBuilder;
import com.pelrora.mfamily.network.remote.UserSettingRemote;
import com.pelrora.mfamily.network.remote.UserStatusMessage;
import com.pelrora.mfamily.network.requests.DependentUserRegisterRequest;
import com.pelrora.mfamily.network.requests.ResetPasswordRequest;
import com.pelrora.mfamily.network.requests.SignInRequest;
import com.pelrora.mfamily.network.responses.InitializationDataResponse;
import com.pelrora.mfamily.network.responses.SignInResponse;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.network.services.UserService;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.storage.model.LinkInviteItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.Analytics;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.FileUtil;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.PushIdStore;
import com.pelrora.mfamily.utils.location.LocationUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import retrofit2.HttpException;

import rx.Completable;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Single;

public class UserManager
{
    final static String TAG = "lg";
    /**
     * Guards the lazy creation of userCache and the writes made in storeUsersInCache, so that two
     * threads cannot build the map twice.
     */
    private final Object     lock                             = new Object();
    /**
     * Wraps the same UserItem DAO as userDao. In this class it is only used for its change stream,
     * which createDependentUser waits on.
     */
    private final DaoAccess<UserItem> userRepo;
    private final ItemDao<UserItem>   userDao;
    /**
     * Stays null until ensureUserCache first runs, and clearCache sets it back to null. It is
     * volatile so a map built under the lock can be seen by threads that read it without taking
     * the lock.
     */
    private volatile Map<Long, UserItem> userCache;
    /**
     * The owner record, loaded lazily by findCurrentUser. saveUsers, storeOwnUser and
     * loadUserFromServer replace it whenever they see the owner, and clearCache resets it to null.
     */
    private volatile UserItem currentUser;

    /**
     * Copy-on-write sets let a listener add or remove itself while a notification loop is running.
     * Each loop walks a snapshot, so there is no concurrent modification error.
     */
    private CopyOnWriteArraySet<ResultListener2> userListeners = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<BundleListener>  syncListeners = new CopyOnWriteArraySet<>();


    private UserService userService;
    private Context     context;

    /**
     * The constructor reads the owner from the database once on an io thread and drops the result.
     * Its only effect is that currentUser is already filled when the first caller on the main
     * thread asks for it.
     */
    public UserManager(Context context)
    {
        this.userService = ApiServices.getUserService();
        this.context = context;
        userRepo = new DaoAccess<>(AppDatabaseHelper.getInstance().getDao(UserItem.class));
        userDao = AppDatabaseHelper.getInstance().getDao(UserItem.class);

        Observable.fromCallable((Callable<UserItem>) this::getCurrentUser).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Builds a placeholder that is never saved here. Both name and nickname are set to the
     * localized unknown-user text, and the network id is the one that was asked for.
     */
    public static UserItem createUnknownUser(long userId)
    {
        UserItem user = new UserItem();
        user.setName(AppUtils.getResourceString(R.string.unknown_user));
        user.setNickname(AppUtils.getResourceString(R.string.unknown_user));
        user.setNetworkId(userId);
        return user;
    }

    /**
     * Uses Long.MIN_VALUE for both ids so the placeholder cannot match any real id.
     * findCurrentUser returns it without caching it, so the next call queries the database again.
     */
    private static UserItem createDeletedUser()
    {
        UserItem user = createUnknownUser(Long.MIN_VALUE);
        user.setEmail("deleted@email");
        user.setUserId(Long.MIN_VALUE);
        return user;
    }

    /**
     * Only states marked visible are kept. If two states carry the same network id, the later one
     * in iteration order replaces the earlier one.
     */
    public static Map<Long, UserItem> toUserMap(Collection<UserState> stateList)
    {
        Map<Long, UserItem> users = new HashMap<>();
        for (UserState userState : stateList)
        {
            if (userState.isVisible)
            {
                users.put(userState.user.getNetworkId(), userState.user);
            }
        }
        return users;
    }

    public final void addUserListener(ResultListener2 listener)
    {
        userListeners.add(listener);
    }

    public final void removeUserListener(ResultListener2 listener)
    {
        userListeners.remove(listener);
    }

    public final void addSyncListener(BundleListener listener)
    {
        syncListeners.add(listener);
    }

    public final void removeSyncListener(BundleListener listener)
    {
        syncListeners.remove(listener);
    }

    /**
     * isSocial picks the social sign-in call or the sign-up call, and the response is handled on
     * an io thread. If the response is successful and contains the owner, every part of the init
     * payload is stored, contacts are fetched and chat sync starts before the callback fires. A
     * non-2xx response goes to reportSignInError. A body without the owner gives the generic
     * failure.
     */
    public final void signInOrSignUp(final SignInRequest request, final byte[] photoBytes, final ServiceCallback callback, final Bundle bundle, final boolean isSocial)
    {
        (isSocial ? RestManager.getAuthService().signInSocial(request) : RestManager.getAuthService().signUp(request))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(response ->
                {
                    SignInResponse signResponse = response.body();

                    if (!response.isSuccessful())
                    {
                        reportSignInError(response.code(), callback, bundle);
                        return;
                    }

                    // handleSignInResponse has to succeed first, because it stores the auth key
                    // and the owner. findCurrentUser(false) in the photo branch depends on that
                    // owner being present.
                    if (signResponse != null && handleSignInResponse(signResponse))
                    {
                        InitializationDataResponse initData = signResponse.getData();

                        long ownerId = signResponse.getUserId();

                        saveUsersFromResponse(initData, ownerId);
                        saveCircles(initData);
                        saveReceivedInvites(initData, ownerId, bundle);
                        saveSentInvites(initData, ownerId, bundle);
                        saveGeoInfo(initData, bundle);
                        saveNotificationSettings(initData);
                        saveLinkInvites(initData);

                        ControllersProvider.getInstance().getSosController().fetchContacts();
                        refreshDataStores();

                        // The chosen photo is written locally under a name built from the owner's
                        // network id plus "photo", and then uploaded through updateUserPhoto so
                        // the server returns its own URL.
                        if (photoBytes != null)
                        {
                            UserItem user = findCurrentUser(false);
                            String filePath = user.getNetworkId() + "photo";
                            user.setPhotoFileName(FileUtil.getFilesPath(filePath));
                            ImageHelper.saveBytes(photoBytes, ImageHelper.getFileName(filePath));

                            UserItem ownUser = findCurrentUser(false);
                            updateUserPhoto(ownUser, photoBytes, bundle);
                        }

                        // The new-user header only marks an account as created when it is present.
                        // The user counts as new when the header's first value is "1", or when the
                        // owner still has no name. A caller can override the registration type
                        // with the "reg type" bundle key. Otherwise it is "via Email" when the
                        // request carries an email and "via Phone" when it does not.
                        List<String> newUser = response.headers().values("new-user");

                        String registrationType;
                        boolean isNewUser = false;
                        if (bundle.containsKey("reg type"))
                        {
                            registrationType = bundle.getString("reg type");
                        }
                        else
                        {
                            registrationType = request.getEmail() != null ? "via Email" : "via Phone";
                        }

                        if (!newUser.isEmpty())
                        {
                            Analytics.logAuthenticationByName("Account Created", registrationType);
                            isNewUser = newUser.get(0).equals("1") || !hasUserName();
                            bundle.putBoolean("New-User", isNewUser);
                        }

                        // Informs that it's called after sign in or sign up.
                        bundle.putBoolean("FROM_SIGN_IN_UP", true);
                        Analytics.logAuthenticationByName("Logged In", registrationType);
                        callback.onSuccess(bundle);
                    }
                    else
                    {
                        String errorMessage = context.getString(R.string.server_get_confused_try_again);
                        callback.onFailure(response.code(), errorMessage, bundle);
                        CrashLogger.logInfo(TAG);
                    }
                }, e ->
                {
                    // The connectivity check comes first, so an offline device reports -400 with
                    // the no-internet text, even when the error is an HttpException. Any other
                    // non-HTTP error reports -200.
                    if (!NetworkUtils.ensureConnected(context))
                    {
                        callback.onFailure(-400, context.getString(R.string.no_internet_connection), bundle);
                        return;
                    }

                    if (e instanceof HttpException)
                    {
                        reportSignInError(((HttpException) e).code(), callback, bundle);
                        return;
                    }

                    callback.onFailure(-200, context.getString(R.string.server_get_confused_try_again), bundle);
                });
    }

    /**
     * Only 400 and 409 get their own messages. Every other code keeps the generic text and is
     * still passed through unchanged. For example, 500 reaches onFailure as 500 with the generic
     * text.
     */
    private void reportSignInError(int code, ServiceCallback callback, Bundle bundle)
    {
        String errorMessage = context.getString(R.string.server_get_confused_try_again);

        switch (code)
        {
            case 400:
                errorMessage = context.getString(R.string.invalid_data_format);
                break;
            case 409:
                errorMessage = context.getString(R.string.email_already_used);
                break;
        }
        callback.onFailure(code, errorMessage, bundle);
    }

    private static void refreshDataStores()
    {
        ControllersProvider.getInstance().getXmppChatController().startSync();
    }

    /**
     * Reads only the cached field and never loads from the database, so it returns false until
     * findCurrentUser has run.
     */
    private boolean hasUserName()
    {
        return currentUser != null && currentUser.getName() != null && !currentUser.getName().isEmpty();
    }

    /**
     * Fetches one user, converts it and saves it with cache override and notification on. The
     * owner check compares the current owner's network id with the remote user id. Fields that
     * exist only on the device are copied from the cached copy: photo file, photo URL, unlock flag
     * and joining times. Any circle that has no joining time yet gets the current time in seconds.
     */
    public final void loadUserFromServer(long userId)
    {
        ApiServices.getUserService().load(userId)
                .subscribeOn(Schedulers.io())
                .subscribe(response ->
                {
                    CircleMemberRemote userRemote = response.body();

                    if (userRemote != null)
                    {
                        long remoteId = userRemote.getUserId();
                        boolean isOwner = findCurrentUser(false).getNetworkId() == remoteId;

                        UserItem oldItem = getUserById(remoteId);
                        UserItem userItem = UserConverter.instance.fromRemoteUser(userRemote);
                        userItem.setOwner(isOwner);
                        userItem.setSynced(true);

                        if (oldItem != null)
                        {
                            userItem.setPhotoFileName(oldItem.getPhotoFileName());
                            userItem.setPhotoUrl(oldItem.getPhotoUrl());
                            userItem.setAlwaysUnlocked(oldItem.isAlwaysUnlocked());
                            userItem.setCirclesJoiningTimes(oldItem.getCirclesJoiningTimes());

                            for (Long circleId : userItem.getCircles())
                            {
                                Integer joiningTime = userItem.getCirclesJoiningTimes().get(circleId);
                                if (joiningTime == null)
                                {
                                    userItem.getCirclesJoiningTimes().put(circleId, AppPreferences.getCurrentTimeSeconds());
                                }
                            }
                        }

                        // members of the active circle are unlocked by default only up to the allowed count
                        if (isInOwnCircle(userItem.getUserId()))
                        {
                            int unlockedCount = AppPreferences.getInt("COUNT_UNLOCKED_USERS_BY_DEFAULT", 0);
                            if (unlockedCount < AppPreferences.getMaxRetries())
                            {
                                userItem.setAlwaysUnlocked(true);
                                AppPreferences.setInt("COUNT_UNLOCKED_USERS_BY_DEFAULT", unlockedCount + 1);
                            }
                        }
                        else
                        {
                            userItem.setAlwaysUnlocked(true);
                        }

                        // keepJoinTimes is false because the joining times were already merged
                        // from the old copy above.
                        saveUsers(Collections.singletonList(userItem), true, true, false);

                        String imageUrl = userRemote.getPhotoUrl();
                        if (!TextUtils.isEmpty(imageUrl) && !FileUtil.fileExists(ImageHelper.getFileName(imageUrl)))
                        {
                            downloadPhotos(Collections.singletonList(new ImageUrlPair(imageUrl, remoteId)));
                        }

                        CircleManager circleController = ControllersProvider.getInstance().getCircleController();
                        CircleItem circle = circleController.getActiveCircle();
                        // When the owner's circle list no longer fits the active circle, circles
                        // and invitations are reloaded. That happens when there is no active
                        // circle but the owner has circles, or when the active circle is not among
                        // the owner's circles.
                        if (isOwner)
                        {
                            currentUser = userItem;

                            if ((circle == null && !currentUser.getCircles().isEmpty()) || (circle != null && !currentUser.getCircles().contains(circle.getNetworkId())))
                            {
                                circleController.loadAllCircles();
                                ControllersProvider.getInstance().getInvitationRepository().syncAll(new Bundle());
                            }

                            // The expired-session header with value "1" sets a preference flag and
                            // sends a local broadcast with extra value 3, so receivers can ask for
                            // a new token.
                            List<String> isSessionExpired = response.headers().values("Facebook-Session-Expired");

                            if (!isSessionExpired.isEmpty() && "1".equals(isSessionExpired.get(0)))
                            {
                                AppPreferences.setBoolean("SHOULD_UPDATE_FB_TOKEN", true);

                                Intent newIntent = new Intent("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION").putExtra("NETWORK_BROADCAST_EXTRA_NAME", 3);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
                            }
                        }
                    }
                }, e -> CrashLogger.logDebugError(TAG, e));
    }

    public final long getCurrentUserId()
    {
        return findCurrentUser(false).getNetworkId();
    }

    public final UserItem getCurrentUser()
    {
        return findCurrentUser(false);
    }

    /**
     * The signed-in user (the owner of this device's data); the same as getCurrentUser.
     */
    public final UserItem getOwner()
    {
        return getCurrentUser();
    }

    /**
     * Queries owned users only while the field is null, and the first result wins. With allowNull
     * true an empty database returns null. With false it returns an uncached deleted-user
     * placeholder, so callers that read ids always get a value.
     */
    public final UserItem findCurrentUser(boolean allowNull)
    {
        if (currentUser == null)
        {
            List<UserItem> users = userDao.queryOwned(true);

            if (users.size() > 0)
            {
                currentUser = users.get(0);
            }

            if (currentUser == null && !allowNull)
            {
                return createDeletedUser();
            }
        }
        return currentUser;
    }

    /**
     * Runs the database lookup on an io thread and delivers on the main thread. allowNull is true,
     * so a signed-out state is passed on and no placeholder is made up.
     */
    public final Single<UserItem> observeCurrentUser()
    {
        return Single.fromCallable(() -> findCurrentUser(true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fans one map of states out to every registered listener, in iteration order of the
     * copy-on-write set.
     */
    public final void updateUsers(Map<Long, UserState> userStates)
    {
        for (ResultListener2 listener : userListeners)
        {
            if (listener != null)
            {
                listener.onLoaded(userStates);
            }
        }
    }

    /**
     * Writes the owner straight to the DAO and listeners without going through saveUsers, so the
     * photo and joining-time merging is not applied. Both UserState flags are true, so listeners
     * treat the record as fully changed.
     */
    private void storeOwnUser(UserItem user)
    {
        if (user.isOwner())
        {
            currentUser = user;
        }
        userDao.saveItem(user, true);
        updateUsers(Collections.singletonMap(user.getNetworkId(), new UserState(user, true, true)));
    }

    /**
     * sorts users by circle joining time and sets always unlocked flag
     */
    public static void sortAndUnlockUsers(List<UserItem> users, long circleId)
    {
        Collections.sort(users, new CircleJoinTimeComparator(circleId));
        int counter = 0;
        for (UserItem user : users)
        {
            user.setAlwaysUnlocked(false);

            boolean active = counter < AppPreferences.getMaxRetries();

            if (active && !user.isOwner())
            {
                user.setAlwaysUnlocked(true);
                counter++;
            }
        }
        AppPreferences.setInt("COUNT_UNLOCKED_USERS_BY_DEFAULT", counter);
    }

    /**
     * retrieves all users except current
     *
     * @return not null
     */
    public final List<UserItem> getOtherUsers()
    {
        // Works on a copy of the cache values, so removing an entry does not touch the cache. The
        // loop stops after the first match, so at most one entry is removed.
        List<UserItem> users = new ArrayList<>(ensureUserCache().values());
        Iterator<UserItem> userIterator = users.iterator();
        while (userIterator.hasNext())
        {
            UserItem user = userIterator.next();
            if (isCurrentUser(user))
            {
                userIterator.remove();
                break;
            }
        }

        return users;
    }

    /**
     * returns all the stored users from db
     */
    public final List<UserItem> getStoredUsers()
    {
        return userDao.getAll();
    }

    public final Observable<List<FriendItem>> observeFriends()
    {
        // Deferred, so the list is built when someone subscribes, on the database thread's looper,
        // and it reflects the data at that moment. Without an owner it emits an empty list. The
        // raw casts only widen the generic type to fit the Object-typed defer.
        return (Observable) Observable.defer((Func0<Observable<Object>>) () ->
        {
            if (currentUser == null)
            {
                return Observable.just((Object) Collections.emptyList());
            }

            List<FriendItem> invites = new ArrayList<>();

            ControllersProvider controllersProvider = ControllersProvider.getInstance();

            LinkInviteManager routerController = controllersProvider.getLinkInviteManager();
            InviteCache inviteCache = controllersProvider.getInviteCache();

            List<LinkInviteItem> linkInvites = routerController.getLinkInvitesForCircle(1L);
            List<InviteItem> circleInvites = inviteCache.getInvitesForCircle(1L, currentUser.getNetworkId());
            List<UserItem> circleMembers = getOtherCircleUsers();

            invites.addAll(linkInvites);
            invites.addAll(circleInvites);
            invites.addAll(circleMembers);

            // User entries always sort before invite entries. Inside each group the order is the
            // friend name compared without regard to case.
            Collections.sort(invites, (lhs, rhs) ->
            {
                if (lhs.getType() == FriendItem.Type.USER && rhs.getType() != FriendItem.Type.USER)
                {
                    return -1;
                }
                else if (lhs.getType() != FriendItem.Type.USER && rhs.getType() == FriendItem.Type.USER)
                {
                    return 1;
                }

                return lhs.getFriendName().compareToIgnoreCase(rhs.getFriendName());
            });

            return Observable.just((Object) invites);
        }).subscribeOn(AndroidSchedulers.from(DatabaseThread.getInstance().getLooper()));
    }

    /**
     * returns true if the friends circle has at least one member besides the current user
     */
    public final boolean hasOtherCircleMembers()
    {
        CircleManager circleController = ControllersProvider.getInstance().getCircleController();

        // The null check on the friends circle has to come before getOtherCircleUsers, which
        // dereferences that circle without checking.
        return circleController.getFriendsCircle() != null && !getOtherCircleUsers().isEmpty();
    }

    /**
     * With no owner loaded this returns true. Otherwise it returns false as soon as any circle
     * lists more than one user id.
     */
    public final boolean isAloneInAllCircles()
    {
        if (currentUser != null)
        {
            CircleManager circleController = ControllersProvider.getInstance().getCircleController();

            for (CircleItem circleItem : (List<CircleItem>) circleController.getAll())
            {
                if (circleItem.getUsersIds().size() > 1)
                {
                    return false;
                }
            }
        }
        return true;
    }

    private List<UserItem> getOtherCircleUsers()
    {
        CircleManager circleController = ControllersProvider.getInstance().getCircleController();
        List<Long> circleMembers = circleController.getFriendsCircle().getUsersIds();
        // Long.valueOf makes this call List.remove(Object), so the owner's id is removed by value
        // rather than treated as an index.
        circleMembers.remove(Long.valueOf(findCurrentUser(false).getUserId()));

        return findUsers(circleMembers);
    }

    /**
     * Builds an unsaved pending user that belongs only to the invite's circle. A photo file is
     * reused when a cached user already has the invite's user id.
     */
    public final UserItem createUserFromInvite(InviteItem invite)
    {
        UserItem friendItem = new UserItem();
        friendItem.setNickname(invite.getName());
        ArrayList<Long> circles = new ArrayList<>();
        circles.add(invite.getCircleId());
        friendItem.setCircles(circles);
        friendItem.setPending(true);
        friendItem.setNetworkId(invite.getNetworkId());
        friendItem.setUserId(invite.getUserId());
        friendItem.setNetworkId(invite.getNetworkId());
        friendItem.setEmail(invite.getEmail());
        UserItem userItem = getUserById(invite.getUserId());
        if (userItem != null)
        {
            friendItem.setPhotoFileName(userItem.getPhotoFileName());
        }
        return friendItem;
    }

    public final List<UserItem> saveAndNotifyUser(UserItem user)
    {
        List<UserItem> users = saveUsers(Collections.singletonList(user), true, true, true);
        return users;
    }

    /**
     * Null or empty input returns an empty list without touching storage. The earlier copies come
     * from the cache, not the database. Later steps, the cache refresh and the notification, use
     * only what the DAO reports as saved, so a save that reports nothing ends the call early.
     */
    public final List<UserItem> saveUsers(List<UserItem> usersNew, boolean overrideCache, boolean notify, boolean keepJoinTimes)
    {
        List<UserItem> updatedUsers = new ArrayList<>();
        if (usersNew == null || usersNew.isEmpty())
        {
            return updatedUsers;
        }

        List<UserItem> usersOld = findUsers(toIdList(usersNew));
        copyPhotoFileNames(usersNew, usersOld);
        if (keepJoinTimes)
        {
            copyCirclesJoiningTimes(usersNew, usersOld);
        }

        updatedUsers = userDao.saveList(usersNew, true);

        if (updatedUsers.isEmpty())
        {
            return updatedUsers;
        }

        // update cache
        if (overrideCache)
        {
            refreshCachedUsers(updatedUsers);
        }

        // notify all listeners that users has changed
        if (notify)
        {
            Map<Long, UserState> stateMap = new HashMap<>();
            for (UserItem item : updatedUsers)
            {
                UserItem oldUser = findUserInList(usersOld, item.getNetworkId());
                // compare new values with old
                String oldStatus = oldUser == null ? null : oldUser.getNickname();
                String oldPhoto = oldUser == null ? null : oldUser.getPhotoFileName();
                int oldBatteryLevel = oldUser == null ? 0 : oldUser.getBatteryLevel();
                boolean isChanged = !TextUtils.equals(item.getNickname(), oldStatus) || !TextUtils.equals(item.getPhotoFileName(), oldPhoto);
                boolean isVisibilityChanged = oldUser != null && oldUser.isAlwaysUnlocked() != item.isAlwaysUnlocked();
                boolean isOfflineStatusesSame = item.isOfflineStatusesTheSame(oldUser);
                boolean isBatteryLevelSame = item.getBatteryLevel() == oldBatteryLevel;

                stateMap.put(item.getNetworkId(), new UserState(item, isChanged || isVisibilityChanged || !isOfflineStatusesSame || !isBatteryLevelSame, isChanged));
            }
            updateUsers(stateMap);
        }
        return updatedUsers;
    }

    /**
     * A photo path found earlier survives an incoming record that has none. This matters because
     * server records do not carry the local file path. A non-empty incoming path always wins.
     */
    private static void copyPhotoFileNames(List<UserItem> usersNew, List<UserItem> usersOld)
    {
        for (UserItem user : usersNew)
        {
            for (UserItem oldUser : usersOld)
            {
                if (user.getNetworkId() == oldUser.getNetworkId())
                {
                    if (TextUtils.isEmpty(user.getPhotoFileName()) && !TextUtils.isEmpty(oldUser.getPhotoFileName()))
                    {
                        user.setPhotoFileName(oldUser.getPhotoFileName());
                    }
                }
            }
        }
    }

    /**
     * A user whose statuses and battery both changed is saved only once, because the map is keyed
     * by network id. Ids that are not in the cache are ignored. Nothing is saved or announced when
     * no user changed.
     */
    public final void applyStatusUpdates(Map<Long, List<UserItem.Status>> updates, Map<Long, Integer> batteryLevels)
    {
        Map<Long, UserItem> usersList = new HashMap<>();
        List<UserItem> users = findUsers(new ArrayList<>(updates.keySet()));
        for (UserItem item : users)
        {
            List<UserItem.Status> statusList = updates.get(item.getNetworkId());

            if (item.applyOfflineStatuses(statusList))
            {
                usersList.put(item.getNetworkId(), item);
            }
        }
        List<UserItem> batteryUsers = findUsers(new ArrayList<>(batteryLevels.keySet()));
        for(UserItem item : batteryUsers)
        {
            Integer level = batteryLevels.get(item.getNetworkId());
            if(item.applyBatteryLevel(level))
            {
                usersList.put(item.getNetworkId(), item);
            }
        }

        if (usersList.values().size() != 0)
        {
            saveUsers(new ArrayList<>(usersList.values()), true, true, false);
        }
    }

    private static UserItem findUserInList(List<UserItem> users, long networkId)
    {
        for (UserItem user : users)
        {
            if (user.getNetworkId() == networkId)
            {
                return user;
            }
        }

        return null;
    }

    /**
     * Incoming times overwrite old ones circle by circle, and circles known only to the old copy
     * are kept. For example, old {5:100, 7:200} and new {7:300} give {5:100, 7:300}. That merged
     * map object is then given to the incoming user.
     */
    private static void copyCirclesJoiningTimes(List<UserItem> usersNew, List<UserItem> usersOld)
    {
        for (UserItem oldUser : usersOld)
        {
            for (UserItem userW : usersNew)
            {
                if (userW.getNetworkId() == oldUser.getNetworkId())
                {
                    oldUser.getCirclesJoiningTimes().putAll(userW.getCirclesJoiningTimes());
                    userW.setCirclesJoiningTimes(oldUser.getCirclesJoiningTimes());
                }
            }
        }
    }

    public static boolean isInOwnCircle(long userId)
    {
        CircleItem circle = ControllersProvider.getInstance().getCircleController().getActiveCircle();

        return circle != null && circle.getUsersIds().contains(userId);
    }

    /**
     * Looks only at the active circle. hasSharedCircle below checks every circle the owner belongs
     * to.
     */
    public final boolean hasSharedCircleMembers()
    {
        CircleManager circleController = ControllersProvider.getInstance().getCircleController();

        boolean hasSharedCircleMembers = currentUser != null && circleController.getActiveCircle() != null && circleController.getActiveCircle().getUsersIds().size() > 1;

        return hasSharedCircleMembers;
    }

    public final boolean hasSharedCircle()
    {
        CircleManager circleController = ControllersProvider.getInstance().getCircleController();

        if (currentUser == null)
        {
            return false;
        }

        List<Long> circleIds = currentUser.getCircles();

        if (circleIds == null || circleIds.isEmpty())
        {
            return false;
        }

        List<CircleItem> circles = circleController.getCirclesByIds(circleIds);

        for (CircleItem circle : circles)
        {
            if (circle.getUsersIds().size() > 1)
            {
                return true;
            }
        }

        return false;
    }

    public final Single<Boolean> observeSharedCircle()
    {
        return Single.fromCallable((Callable<Boolean>) this::hasSharedCircle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Falls back in this order: nickname, then the invite name. An id that is not cached gives an
     * empty string.
     */
    public final String getDisplayName(long userId)
    {
        UserItem user = getUserById(userId);

        return user != null ? !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : getInviteName(userId) : "";
    }

    /**
     * Only used when the user is cached and has an empty nickname. The user's network id is
     * matched against each invite's user id, and the first match gives the name.
     */
    public final String getInviteName(long userId)
    {
        List<InviteItem> invites = getCircleInvites();
        UserItem user = getUserById(userId);

        if (user != null && TextUtils.isEmpty(user.getNickname()))
        {
            for (InviteItem item : invites)
            {
                if (user.getNetworkId() == item.getUserId())
                {
                    return item.getName();
                }
            }
        }

        return "";
    }

    /**
     * With no active circle, every invite owned by the current user is searched. Otherwise only
     * the active circle's invites for that owner are searched.
     */
    private List<InviteItem> getCircleInvites()
    {
        CircleItem circle = ControllersProvider.getInstance().getCircleController().getActiveCircle();
        InviteCache inviteCache = ControllersProvider.getInstance().getInviteCache();

        if (circle == null)
        {
            return inviteCache.getInvitesByOwner(findCurrentUser(false).getNetworkId());
        }
        else
        {
            return inviteCache.getInvitesForCircle(circle.getNetworkId(), findCurrentUser(false).getNetworkId());
        }
    }

    private static List<Long> toIdList(List<UserItem> usersNew)
    {
        List<Long> usersIds = new ArrayList<>();
        for (UserItem user : usersNew)
        {
            usersIds.add(user.getNetworkId());
        }
        return usersIds;
    }

    private void refreshCachedUsers(List<UserItem> users)
    {
        storeUsersInCache(users);
    }

    /**
     * An owner record replaces currentUser. The analytics profile is sent again only when the
     * owner's circle list differs from the previous one.
     */
    private void storeUsersInCache(List<UserItem> users)
    {
        synchronized (lock)
        {
            Map<Long, UserItem> table = ensureUserCache();
            for (UserItem user : users)
            {
                if (user.isOwner())
                {
                    boolean isReMapNeeded = !currentUser.getCircles().equals(user.getCircles());
                    currentUser = user;
                    if (isReMapNeeded)
                    {
                        Analytics.setUserProfile(this, currentUser);
                    }
                }
                table.put(user.getNetworkId(), user);
            }
        }
    }

    public final UserItem getUserById(long userId)
    {
        return ensureUserCache().get(userId);
    }

    /**
     * The set can be smaller than the input: duplicate ids collapse, and each id that is not
     * cached adds null.
     */
    public final Set<UserItem> getUsersByIds(Collection<Long> userIds)
    {
        Map<Long, UserItem> cached = ensureUserCache();
        Set<UserItem> users = new HashSet<>(userIds.size());

        for (Long userId : userIds)
        {
            users.add(cached.get(userId));
        }

        return users;
    }

    /**
     * Loads every stored user once, on the first call after construction or after clearCache.
     * Later calls return the same map without touching the database.
     */
    private Map<Long, UserItem> ensureUserCache()
    {
        synchronized (lock)
        {
            if (userCache == null)
            {
                userCache = new ConcurrentHashMap<>();
                for (UserItem item : getStoredUsers())
                {
                    userCache.put(item.getNetworkId(), item);
                }
            }
        }
        return userCache;
    }

    /**
     * Ids that are not cached are skipped without a placeholder, and results follow the input
     * order. A null or empty input gives an empty list.
     */
    public final List<UserItem> findUsers(Collection<Long> userIdsW)
    {
        List<UserItem> usersW = new ArrayList<>();
        if (userIdsW == null || userIdsW.isEmpty())
        {
            return usersW;
        }

        Map<Long, UserItem> table = ensureUserCache();
        for (long userId : userIdsW)
        {
            UserItem user = table.get(userId);
            if (user != null)
            {
                usersW.add(user);
            }
        }
        return usersW;
    }

    public final List<UserItem> findNonDependentUsers(Collection<Long> userIds)
    {
        List<UserItem> users = new ArrayList<>();
        if (userIds == null || userIds.isEmpty())
        {
            return users;
        }

        Map<Long, UserItem> table = ensureUserCache();
        for (long userId : userIds)
        {
            UserItem user = table.get(userId);
            if (user == null || user.isDependentUser())
            {
                continue;
            }
            users.add(user);
        }
        return users;
    }

    /**
     * Clears the database table as well as memory. After this, ensureUserCache rebuilds from the
     * now empty table and findCurrentUser queries again.
     */
    public final void clearCache()
    {
        userDao.clearAll();
        synchronized (lock)
        {
            userCache = null;
        }
        currentUser = null;
    }

    public final void refreshCurrentUser()
    {
        loadUserFromServer(findCurrentUser(false).getNetworkId());
    }

    /**
     * Sends the whole user record, and adds the photo as unwrapped Base64 only when bytes are
     * given. With null bytes it works as a plain profile update, which unlinkFacebook and
     * syncPushId depend on. The local photo file is renamed to match the returned URL only when
     * both a URL and bytes are present. Errors go to BundleAction.
     */
    public final void updateUserPhoto(final UserItem user, final byte[] photoBytes, final Bundle bundle)
    {
        CircleMemberRemote remote = UserConverter.instance.toRemoteUser(user);

        if (photoBytes != null)
        {
            remote.setPhoto(Base64.encodeToString(photoBytes, Base64.NO_WRAP));
        }

        ApiServices.getUserService().update(remote, user.getNetworkId())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(userRemote ->
                {
                    String imageUrl = userRemote.getPhotoUrl();
                    if (!TextUtils.isEmpty(imageUrl) && photoBytes != null)
                    {
                        user.setPhotoFileName(FileUtil.getFilesPath(ImageHelper.getFileName(imageUrl)));
                        user.setPhotoUrl(imageUrl);
                        ImageHelper.saveBytes(photoBytes, ImageHelper.getFileName(imageUrl));
                    }

                    storeOwnUser(user);

                    if (!TextUtils.isEmpty(PushIdStore.getStoredPushId()))
                    {
                        AppPreferences.setBoolean("IS_PUSH_ID_SYNCED", true);
                    }
                }, new BundleAction(this, bundle));
    }

    /**
     * Online means the server failed, so user listeners get the generic message. Offline sends an
     * empty bundle to sync listeners through onSuccess2 instead.
     */
    final void notifyNetworkError(Bundle bundle)
    {
        if (NetworkUtils.isOnline())
        {
            String errorMessage = context.getString(R.string.server_get_confused_try_again);

            for (ResultListener2 listener : userListeners)
            {
                if (listener != null)
                {
                    listener.onResult(errorMessage, bundle);
                }
            }

            CrashLogger.logDebug(TAG);
        }
        else
        {
            for (BundleListener listener : syncListeners)
            {
                if (listener != null)
                {
                    listener.onSuccess2(new Bundle());
                }
            }
        }
    }

    /**
     * Circles are saved before users here, while signInOrSignUp saves users first. Any exception
     * while storing the payload becomes a -200 failure. Non-HTTP errors that happen while
     * connected report 500.
     */
    public final void signInWithEmail(final SignInRequest request, final ServiceCallback callback, final Bundle bundle)
    {
        RestManager.getInstance().createAuthService().signIn(request)
                .subscribeOn(Schedulers.io())
                .subscribe(response ->
                {
                    try
                    {
                        long ownerId = response.getUserId();

                        if (!handleSignInResponse(response))
                        {
                            callback.onFailure(-200, context.getString(R.string.server_get_confused_try_again), bundle);
                            CrashLogger.logInfo(TAG);
                            return;
                        }

                        InitializationDataResponse initData = response.getData();
                        saveCircles(initData);
                        saveUsersFromResponse(initData, ownerId);
                        saveReceivedInvites(initData, ownerId, bundle);
                        saveSentInvites(initData, ownerId, bundle);
                        saveGeoInfo(initData, bundle);
                        saveNotificationSettings(initData);
                        saveLinkInvites(initData);

                        Analytics.logAuthentication("Logged In", SignInMethod.EMAIL);
                        ControllersProvider.getInstance().getSosController().fetchContacts();
                        refreshDataStores();
                    }
                    catch (Exception e)
                    {
                        callback.onFailure(-200, context.getString(R.string.server_get_confused_try_again), bundle);
                        CrashLogger.logInfoError(TAG, e);
                        return;
                    }
                    callback.onSuccess(bundle);
                    bundle.putBoolean("FROM_SIGN_IN_UP", true);
                }, e ->
                {
                    if (!NetworkUtils.ensureConnected(context))
                    {
                        callback.onFailure(-400, context.getString(R.string.no_internet_connection), bundle);
                        return;
                    }
                    if (e instanceof HttpException)
                    {
                        int errorCode = ((HttpException) e).code();
                        String errorMessage = context.getString(R.string.server_get_confused_try_again);

                        // HTTP codes from 400 to 418 each map to their own sign-in message. Code
                        // 406 puts the requested email into its text, and codes not listed keep
                        // the generic message.
                        switch (errorCode)
                        {
                            case 400:
                                errorMessage = context.getString(R.string.invalid_data_format);
                                break;
                            case 401:
                                errorMessage = context.getString(R.string.either_email_or_password_doesnt_match);
                                break;
                            case 403:
                                errorMessage = context.getString(R.string.confirm_password_not_equals);
                                break;
                            case 406:
                                errorMessage = context.getString(R.string.you_have_already_joined_with, request.getEmail());
                                break;
                            case 409:
                                errorMessage = context.getString(R.string.you_have_not_set_password);
                                break;
                            case 417:
                                errorMessage = context.getString(R.string.the_received_code_is_not_corrent_one);
                                break;
                            case 418:
                                errorMessage = context.getString(R.string.too_many_wrong_attempts);
                                break;
                        }
                        callback.onFailure(errorCode, errorMessage, bundle);
                        return;
                    }
                    callback.onFailure(500, context.getString(R.string.server_get_confused_try_again), bundle);
                });
    }

    private static void saveGeoInfo(InitializationDataResponse initData, Bundle bundle)
    {
        LocationController locationController = ControllersProvider.getInstance().getLocationController();
        locationController.saveAndNotify(LocationConverter.toLocationItems(initData.getGeoInfo()), true, true, true, bundle);
    }

    private static void saveNotificationSettings(InitializationDataResponse initData)
    {
        NotificationSettingsController settingsCacheController = ControllersProvider.getInstance().getNotificationSettingsController();
        settingsCacheController.saveSynced(NotificationSettingConverter.toNotificationSettings(initData.getNotificationSettings()));
    }

    private static void saveSentInvites(InitializationDataResponse initData, long ownerId, Bundle bundle)
    {
        InviteCache invitesCacheController = ControllersProvider.getInstance().getInviteCache();
        List<InviteItem> sentInvites = InviteMapper.instance.fromNewInvites(initData.getSentInvites());
        // Tracks the highest invite network id seen, starting from the last stored one. For
        // example, last 10 with sent invites 7 and 12 stores 12. With no invites the old value is
        // stored again.
        long maxId = InviteCache.getLastInviteId();
        for (InviteItem invite : sentInvites)
        {
            invite.setSyncing(false);
            invite.setSynced(true);
            invite.setUpdated(false);
            invite.setInviteOwnerId(ownerId);
            if (invite.getNetworkId() > maxId)
            {
                maxId = invite.getNetworkId();
            }
        }
        AppPreferences.setLong("GREATER_THAN_OWNER_INVITE_ID", maxId);
        invitesCacheController.saveAndNotify(sentInvites, true, true, true, bundle);
    }

    private static void saveReceivedInvites(InitializationDataResponse initData, long ownerId, Bundle bundle)
    {
        InvitationRepository invitationRepository = ControllersProvider.getInstance().getInvitationRepository();
        invitationRepository.saveInvitations(InviteMapper.instance.fromInviteResponses(initData.getReceivedInvites()), ownerId, bundle);
    }

    private static void saveCircles(InitializationDataResponse initData)
    {
        CircleManager circleController = ControllersProvider.getInstance().getCircleController();
        circleController.saveCircles(initData.getCircles());
    }

    private static void saveLinkInvites(InitializationDataResponse initData)
    {
        ControllersProvider.getInstance();
        InvitationRepository.saveLinkInvites(initData);
    }

    /**
     * A user is the owner when its network id equals ownerId. The default-unlock counter is
     * written after each unlock, so a limit reached part way through the list holds for the users
     * that come after. A photo whose file already exists is linked at once. Otherwise a non-empty
     * URL is queued for download. The save does not notify listeners.
     */
    private void saveUsersFromResponse(InitializationDataResponse initData, long ownerId)
    {
        List<UserItem> users = new ArrayList<>();
        List<ImageUrlPair> usersToDownloadPhotos = new ArrayList<>();

        List<CircleMemberRemote> remoteUsers = initData.getUsers();

        List<UserItem> userItems = UserConverter.instance.fromRemoteList(remoteUsers);
        for (UserItem user : userItems)
        {
            user.setSynced(true);
            user.setOwner(user.getNetworkId() == ownerId);

            // members of the active circle are unlocked by default only up to the allowed count
            if (isInOwnCircle(user.getUserId()))
            {
                int unlockedCount = AppPreferences.getInt("COUNT_UNLOCKED_USERS_BY_DEFAULT", 0);
                if (unlockedCount < AppPreferences.getMaxRetries())
                {
                    user.setAlwaysUnlocked(true);
                    unlockedCount++;
                    AppPreferences.setInt("COUNT_UNLOCKED_USERS_BY_DEFAULT", unlockedCount);
                }
            }
            else
            {
                user.setAlwaysUnlocked(true);
            }

            String photoUrl = user.getPhotoUrl();

            String fileName = ImageHelper.getFileName(photoUrl);
            if (!FileUtil.fileExists(fileName))
            {
                if (!TextUtils.isEmpty(photoUrl))
                {
                    usersToDownloadPhotos.add(new ImageUrlPair(photoUrl, user.getNetworkId()));
                }
            }
            else
            {
                user.setPhotoFileName(FileUtil.getFilesPath(fileName));
            }
            users.add(user);
        }

        downloadPhotos(usersToDownloadPhotos);

        saveUsers(users, true, false, false);
    }

    /**
     * When the payload has no entry whose user id matches the response's user id, it returns false
     * and stores nothing: no auth key, no session and no owner. Otherwise everything is stored
     * before the owner record is written.
     */
    private boolean handleSignInResponse(SignInResponse response)
    {
        UserItem userItem = null;

        long userId = response.getUserId();

        List<CircleMemberRemote> users = response.getData().getUsers();

        for (CircleMemberRemote userRemote : users)
        {
            if (userRemote.getUserId() == userId)
            {
                userItem = UserConverter.instance.fromRemoteUser(userRemote);
                userItem.setOwner(true);
                break;
            }
        }

        if (userItem == null)
        {
            return false;
        }

        AppPreferences.setInt("LAST_SIGN_IN_TIME", userItem.getLastActionTime());

        String email = userItem.getEmail();
        AuthInfo authInfo = AuthInfo.fromResponse(response, email);

        UserSessionHolder.getInstance().setAuthInfo(authInfo);

        AppPreferences.setAuthKey(response.getAuthKey());

        storeOwnUser(userItem);

        if (!TextUtils.isEmpty(PushIdStore.getStoredPushId()))
        {
            AppPreferences.setBoolean("IS_PUSH_ID_SYNCED", true);
        }

        return true;
    }

    public static Observable<Void> resetPassword(String email)
    {
        return RestManager.getInstance().createAuthService().resetPassword(new ResetPasswordRequest(email))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Errors are logged and replaced with a single null item, so callers always go on with
     * sign-out. With needSend false, no request is made.
     */
    public static Observable<Void> signOut(boolean needSend)
    {
        Observable<Void> signOut;

        // the sign out status is sent only when requested
        if (needSend)
        {
            signOut = ApiServices.getUserService().changeStatus(new UserItem.Status(UserItem.Status.Type.SIGN_OUT, UserItem.Status.Action.ENABLE).generateRemote());
        }
        else
        {
            signOut = Observable.just((Void) null);
        }

        return signOut.subscribeOn(Schedulers.io()).onErrorResumeNext(throwable ->
        {
            CrashLogger.logInfoError(TAG, throwable);
            return Observable.just((Void)null);
        });

    }

    public final void setGeoServicesEnabled(boolean enabled)
    {
        updateGeoServicesStatus(enabled, false);
    }

    public final void updateGeoServicesStatus(boolean enabled, boolean force)
    {
        CrashLogger.logDebug(TAG);
        UserItem user = findCurrentUser(true);
        if (user == null)
        {
            return;
        }

        // A request is sent when forced, when the value differs from the stored one, or while an
        // earlier send is still pending. The flag is set before the request and is not cleared in
        // the error handler, so a failed send is retried on a later call.
        if (force || enabled != LocationUtils.isGeoServicesAllowed() || AppPreferences.getBoolean("SHOULD_RESEND_GEO_SERVICES_STATUS", false))
        {
            CrashLogger.logDebug(TAG);
            LocationUtils.storeGeoServicesAllowed(enabled);

            AppPreferences.setBoolean("SHOULD_RESEND_GEO_SERVICES_STATUS", true);

            ApiServices.getUserService().putStatus(new UserItem.Status(UserItem.Status.Type.GEO_SERVICES, enabled).generateRemote())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BooleanAction(enabled), throwable ->
                    {
                        new StringBuilder("You WASN'T successfully update locations services state: ").append(Log.getStackTraceString(throwable));
                        CrashLogger.logDebug(TAG);
                    });
        }
        else
        {
            CrashLogger.logDebug(TAG);
        }
    }

    /**
     * Clears the pending flag only when the acknowledged value still equals the stored one. A
     * reply for an older value therefore leaves the flag set for the newer value.
     */
    static final void clearGeoServicesFlag(boolean enabled)
    {
        if (enabled == LocationUtils.isGeoServicesAllowed())
        {
            AppPreferences.setBoolean("SHOULD_RESEND_GEO_SERVICES_STATUS", false);
        }
    }

    /**
     * Does nothing without an owner or without the pending flag. The failure handler leaves the
     * flag alone, so a later call tries again.
     */
    public final void sendLocaleIfNeeded()
    {
        UserItem user = findCurrentUser(true);
        if (user == null)
        {
            return;
        }

        boolean shouldSendLocaleString = AppPreferences.getBoolean("SHOULD_RESEND_LOCALE_STRING", false);
        if (!shouldSendLocaleString)
        {
            return;
        }

        ApiServices.getUserService().putStatus(new RemoteBuilder().setType(8).setAddress(AppPreferences.getLocaleString()).build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ClearLocaleFlagAction.instance, throwable ->
                {
                    new StringBuilder("You WASN'T successfully update locale string: ").append(Log.getStackTraceString(throwable));
                    CrashLogger.logDebug(TAG);
                });
    }

    static final void clearLocaleFlag()
    {
        CrashLogger.logDebug(TAG);
        AppPreferences.setBoolean("SHOULD_RESEND_LOCALE_STRING", false);
    }

    public final void sendTimezoneIfNeeded()
    {
        UserItem user = findCurrentUser(true);
        if (user == null)
        {
            return;
        }

        boolean shouldSendShortCode = AppPreferences.getBoolean("SHOULD_UPDATE_TIMEZONE", false);
        if (!shouldSendShortCode)
        {
            return;
        }

        // The address field carries the device's time zone offset in seconds, written as a decimal
        // string.
        ApiServices.getUserService().putStatus(new RemoteBuilder().setType(10).setAddress(String.valueOf(AppUtils.getTimeZoneOffsetSeconds())).build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ClearTimezoneFlagAction.instance, throwable ->
                {
                    new StringBuilder("You WASN'T successfully update timezone: ").append(Log.getStackTraceString(throwable));
                    CrashLogger.logDebug(TAG);
                });
    }

    static final void clearTimezoneFlag()
    {
        CrashLogger.logDebug(TAG);
        AppPreferences.setBoolean("SHOULD_UPDATE_TIMEZONE", false);
    }

    public final Completable sendBatteryStatusIfNeeded()
    {
        UserItem user = findCurrentUser(true);
        if (user == null)
        {
            return Completable.fromObservable(Observable.empty());
        }

        // Skips only when nothing is pending and a positive level is stored. If the key is
        // missing, the check reads -1 and sends "100". onErrorReturn turns a failure into a value,
        // so the Completable finishes normally and the doOnNext action also runs on that
        // substitute value.
        boolean shouldSendBatteryValue = AppPreferences.getBoolean("SHOULD_UPDATE_BATTERY_STATUS", false);
        boolean isBatteryStatusValueValid = AppPreferences.getInt("BATTERY_STATUS_VALUE", -1) > 0;
        if (!shouldSendBatteryValue && isBatteryStatusValueValid)
        {
            return Completable.fromObservable(Observable.empty());
        }

        return Completable.fromObservable(ApiServices.getUserService().putStatus(new RemoteBuilder().setType(6).setAddress(String.valueOf(AppPreferences.getInt("BATTERY_STATUS_VALUE", 100))).build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(NullResultFunc.instance)
                .doOnNext(ClearBatteryStatusFlagAction.instance)
                .doOnError((Action1<Throwable>) Timber::e));
    }

    static final void clearBatteryStatusFlag()
    {
        Timber.d("Battery level was successfully send");
        AppPreferences.setBoolean("SHOULD_UPDATE_BATTERY_STATUS", false);
    }

    public final Completable sendBatteryLowLevelIfNeeded()
    {
        UserItem user = findCurrentUser(true);
        if (user == null)
        {
            return Completable.fromObservable(Observable.empty());
        }

        // The pending flag defaults to true, so the low-battery status is sent until
        // clearBatteryLowLevelFlag has run once.
        boolean shouldSendBatteryLow = AppPreferences.getBoolean("SHOUD_SEND_BATTERY_LOW_LEVEL", true);
        boolean isBatteryStatusValueValid = AppPreferences.getInt("BATTERY_STATUS_VALUE", -1) > 0;
        if (!shouldSendBatteryLow && isBatteryStatusValueValid)
        {
            return Completable.fromObservable(Observable.empty());
        }

        return Completable.fromObservable(ApiServices.getUserService().putStatus(new RemoteBuilder().setType(11).setAddress(String.valueOf(AppPreferences.getInt("BATTERY_STATUS_VALUE", 100))).build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(AlternateNullResultFunc.instance)
                .doOnNext(ClearBatteryLowLevelFlagAction.instance)
                .doOnError((Action1<Throwable>) Timber::e));
    }

    static final void clearBatteryLowLevelFlag()
    {
        Timber.d("Battery low level was successfully send");
        AppPreferences.setBoolean("SHOUD_SEND_BATTERY_LOW_LEVEL", false);
    }

    /**
     * The radius is 1 for incognito and 0 otherwise. The local owner is updated and saved only in
     * doOnCompleted, after the server call succeeds.
     */
    public final Observable<Void> setIncognito(final boolean incognito)
    {
        final UserStatusMessage remote = new RemoteBuilder().setType(12).setRadius(incognito ? 1 : 0).build();
        return ApiServices.getUserService().changeStatus(remote).subscribeOn(Schedulers.io()).doOnCompleted(() ->
        {
            currentUser.setIncognito(incognito);
            saveUsers(Collections.singletonList(currentUser), true, true, false);
        });
    }

    /**
     * The disabled circle ids go out as one JSON array string inside a single setting.
     * lifecycleListener.onStop runs on the error path and in onUserSettingsSent, so the caller is
     * released either way.
     */
    public final void sendUserSettings(Set<Long> disabledCircleIds, final LifecycleListener lifecycleListener)
    {
        List<UserSettingRemote> settings = Collections.singletonList(new UserSettingRemote(new JSONArray(disabledCircleIds).toString()));
        ApiServices.getUserService().sendSettings(settings)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListAction(this, settings, lifecycleListener), throwable ->
                {
                    new StringBuilder("You WASN'T successfully send user settings ").append(Log.getStackTraceString(throwable));
                    CrashLogger.logDebug(TAG);
                    lifecycleListener.onStop();
                });
    }

    static void onUserSettingsSent(List<UserSettingRemote> settings, LifecycleListener lifecycleListener)
    {
        applyUserSettings(settings);
        lifecycleListener.onStop();
    }

    public final void loadUserSettings()
    {
        ApiServices.getUserService().loadSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListHandler(this), throwable ->
                {
                    new StringBuilder("You WASN'T successfully load user settings ").append(Log.getStackTraceString(throwable));
                    CrashLogger.logDebug(TAG);
                });
    }

    /**
     * Marks settings as loaded only after they have been applied, so the flag means the
     * preferences now hold server values.
     */
    static void onUserSettingsLoaded(List<UserSettingRemote> settings)
    {
        CrashLogger.logDebug(TAG);
        applyUserSettings(settings);
        AppPreferences.setBoolean("WAS_USER_SETTINGS_LOADED", true);
    }

    /**
     * The free-premium header is applied first. A body of status type 9 then overrides it when a
     * value is present, and its expiry time is stored even when the value is null.
     */
    public static void loadPremiumStatus()
    {
        ApiServices.getUserService().loadStatuses()
                .subscribeOn(Schedulers.io())
                .subscribe(response ->
                {
                    UserStatusMessage userStatus = response.body();
                    if (userStatus == null)
                    {
                        return;
                    }

                    PurchaseManager billingController = ControllersProvider.getInstance().getSettingsController();

                    List<String> isPremiumTime = response.headers().values("Free-Premium-Enabled");
                    billingController.setFreePremiumEnabled(!isPremiumTime.isEmpty() && "1".equals(isPremiumTime.get(0)));

                    if (userStatus.getType() != null && userStatus.getType().intValue() == 9)
                    {
                        if (userStatus.getValue() != null)
                        {
                            billingController.setFreePremiumEnabled(userStatus.getValue().intValue() == 1);
                        }
                        PurchaseManager.setFreePremiumExpiredTime(userStatus.getExpiredTime());
                    }
                }, throwable -> Timber.e(throwable, "You WASN'T successfully load user settings. Error "));
    }

    /**
     * Only types 0 and 1 are stored, each under its own preference key. Any other type is ignored.
     */
    private static void applyUserSettings(List<UserSettingRemote> settings)
    {
        for (UserSettingRemote item : settings)
        {
            switch (item.getType())
            {
                case 0:
                    AppPreferences.setString("FB_DISABLED_CIRCLES", item.getValue());
                    new StringBuilder("You was successfully save user setting ").append(item.getType());
                    CrashLogger.logDebug(TAG);
                    break;

                case 1:
                    AppPreferences.setString("SWARM_DISABLED_CIRCLES", item.getValue());
                    new StringBuilder("You was successfully save user settings ").append(item.getType());
                    CrashLogger.logDebug(TAG);
                    break;
            }
        }
    }

    /**
     * Clears the linked social-account fields on the cached owner and pushes the profile through
     * updateUserPhoto with no photo and a null bundle.
     */
    public final void unlinkFacebook()
    {
        currentUser.setFacebookCheckinEnabled(false);
        currentUser.setFacebookEmail("");
        currentUser.setFacebookId("");
        currentUser.setFacebookAccountLinked(false);

        final UserItem userItem = currentUser;
        updateUserPhoto(userItem, null, null);
    }

    /**
     * The flag is set before sending and the error handler leaves it set, so a failed send is
     * still marked as pending.
     */
    public static void resendFacebookToken()
    {
        AppPreferences.setBoolean("SHOULD_RESEND_FB_TOKEN", true);
        ApiServices.getUserService().putStatus(new UserItem.Status(AppPreferences.getFbToken()).generateRemote()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ClearFacebookTokenFlagAction.instance,
                        throwable ->
                        {
                            new StringBuilder("You WASN'T successfully send facebook token: ").append(Log.getStackTraceString(throwable));
                            CrashLogger.logDebug(TAG);
                        });
    }

    static final void clearFacebookTokenFlag()
    {
        CrashLogger.logDebug(TAG);
        AppPreferences.setBoolean("SHOULD_RESEND_FB_TOKEN", false);
    }

    public final boolean isCurrentUserFriend(FriendItem friendItem)
    {
        return friendItem != null && friendItem.getType() == FriendItem.Type.USER && isCurrentUser((UserItem) friendItem);
    }

    /**
     * Compares the given user's user id with the owner's network id. It returns false while no
     * owner is loaded.
     */
    public final boolean isCurrentUser(UserItem user)
    {
        return user != null && isCurrentUserId(user.getUserId());
    }

    public final boolean isCurrentUserId(long userId)
    {
        return currentUser != null && currentUser.getNetworkId() == userId;
    }

    /**
     * Resends the profile only while the push id is not marked synced. updateUserPhoto sets the
     * flag once a stored push id exists.
     */
    public final void syncPushId()
    {
        boolean isSynced = AppPreferences.getBoolean("IS_PUSH_ID_SYNCED", false);
        if (!isSynced)
        {
            UserItem user = findCurrentUser(true);
            if (user != null)
            {
                updateUserPhoto(user, null, new Bundle());
            }
        }
    }

    /**
     * A stored user id of -1 or below means nothing is pending. A 403 or 404 drops the pending id,
     * and any other error keeps it so a later call sends it again.
     */
    public static void sendFreePremiumStatus()
    {
        final long userId = AppPreferences.getLong("USER_ID_FOR_FREE_PREMIUM_STATUS", -1L);
        if (userId < 0L)
        {
            CrashLogger.logDebug(TAG);
            return;
        }

        ApiServices.getUserService().putStatus(new RemoteBuilder().setType(9).setRadius(1).build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TimedAction(userId), throwable ->
                {
                    if (throwable instanceof HttpException)
                    {
                        int code = ((HttpException) throwable).code();
                        if (code == 403 || code == 404)
                        {
                            CrashLogger.logDebug(TAG);
                            AppPreferences.setLong("USER_ID_FOR_FREE_PREMIUM_STATUS", -1L);
                            return;
                        }
                    }
                    AppPreferences.setLong("USER_ID_FOR_FREE_PREMIUM_STATUS", userId);
                    new StringBuilder("You WASN'T successfully sendFreePremiumStatus: ").append(Log.getStackTraceString(throwable));
                    CrashLogger.logDebug(TAG);
                });
    }

    static final void clearFreePremiumFlag()
    {
        CrashLogger.logDebug(TAG);
        AppPreferences.setLong("USER_ID_FOR_FREE_PREMIUM_STATUS", -1L);
    }

    public final void updatePhotos(List<UserItem> userItems)
    {
        final List<ImageUrlPair> usersToDownloadPhotos = new ArrayList<>();

        for (UserItem userItem : userItems)
        {
            if (!TextUtils.isEmpty(userItem.getPhotoUrl()) && !FileUtil.fileExists(ImageHelper.getFileName(userItem.getPhotoUrl())))
            {
                usersToDownloadPhotos.add(new ImageUrlPair(userItem.getPhotoUrl(), userItem.getNetworkId()));
            }
        }

        downloadPhotos(usersToDownloadPhotos);
    }

    /**
     * Each pair is handled on an io thread. The file check is done again in case an earlier pass
     * already saved it. Bytes are saved only when the download returned some. Users not in the
     * cache still get the file, but no record is updated.
     */
    private void downloadPhotos(List<ImageUrlPair> usersToDownloadPhotos)
    {
        if (usersToDownloadPhotos.isEmpty())
        {
            return;
        }

        Observable.from(usersToDownloadPhotos)
                .subscribeOn(Schedulers.io())
                .subscribe(imageUrlPair ->
                {
                    String imageUrl = imageUrlPair.url;
                    long userId = imageUrlPair.userId;
                    String fileName = ImageHelper.getFileName(imageUrl);
                    if (!FileUtil.fileExists(fileName))
                    {
                        byte[] bytes = ImageHelper.downloadBytes(imageUrl);
                        if (bytes != null)
                        {
                            ImageHelper.saveBytes(bytes, fileName);

                            UserItem item = getUserById(userId);
                            if (item != null)
                            {
                                item.setPhotoFileName(FileUtil.getFilesPath(fileName));
                                item.setPhotoUrl(imageUrl);
                                saveUsers(Collections.singletonList(item), true, true, false);
                            }
                        }
                    }
                });
    }

    /**
     * No scheduler is applied here, unlike most calls in this class, so the request runs on
     * whatever thread the caller subscribes on. The same holds for the two phone calls below.
     */
    public static Observable<Void> requestSignInConfirmationCode(String phoneNumber)
    {
        return RestManager.getInstance().createAuthService().generateSignInConfirmationCode(phoneNumber);
    }

    public final Observable<Void> updatePhone(String phone)
    {
        return userService.updatePhone(phone);
    }

    public final Observable<Void> confirmUpdatedPhone(String phone, String confirmationCode)
    {
        return userService.confirmUpdatedPhone(phone, confirmationCode);
    }

    /**
     * After registering, a data reload is started and the chain waits for the new user to show up
     * as added in the DAO change stream. After 5 seconds the timeout error is replaced by an empty
     * result, and take(1) lets one item through. The chain therefore goes on either way, converts
     * the response and saves the user with notification on.
     */
    public final Observable<UserItem> createDependentUser(final DependentUserRegisterRequest request)
    {
        return userService.createDependentUser(request)
                .map(registerResponseRemote ->
                {
                    ControllersProvider.getInstance().getSyncDataController().loadNewData(false);
                    return registerResponseRemote;
                })
                // wait until the created user shows up in the local storage
                .flatMap(registerResponseRemote -> userRepo.observeChanges()
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(itemsChanged -> containsCreatedUser(registerResponseRemote, itemsChanged))
                        .timeout(5L, TimeUnit.SECONDS)
                        .onErrorReturn(EmptyResultFunc.instance)
                        .take(1)
                        .map(re -> registerResponseRemote)
                )
                .map(ResponseMapper.create(UserConverter.instance))
                .map(user ->
                {
                    saveUsers(Collections.singletonList((UserItem) user), true, true, false);
                    return (UserItem) user;
                });
    }

    static Void returnNullVoid()
    {
        return null;
    }

    static Void returnNullVoidTwo()
    {
        return null;
    }

    final static ItemsChanged newEmptyResult()
    {
        return new ItemsChanged<>();
    }

    public final Observable<UserItem> updateDependentUser(long userId, UserItem userItem)
    {
        return userService.updateDependentUser(userId, UserConverter.instance.toRemoteUser(userItem))
                .map(ResponseMapperAlt.create(UserConverter.instance))
                .subscribeOn(Schedulers.io());
    }

    public final Observable<Void> deleteUser(final UserItem user)
    {
        return userService.deleteUser(user.getUserId()).doOnCompleted(new UserLoadAction(this, user));
    }

    /**
     * Removes the user from each of its circles, then from the cache and the database.
     */
    final void removeUserLocally(UserItem user)
    {
        List<Long> circlies = new ArrayList<>(user.getCircles());
        CircleManager circleController = ControllersProvider.getInstance().getCircleController();
        for (long circleId : circlies)
        {
            circleController.removeUserFromCircle(user.getUserId(), circleId);
        }
        ensureUserCache().remove(user.getUserId());
        userDao.deleteItem(user);
    }

    /**
     * Reads from the cache, while getChildUserIds reads from the database and keeps the database
     * order through the LinkedHashSet.
     */
    public final List<UserItem> getChildUsers()
    {
        List<UserItem> users = new ArrayList<>();
        for (UserItem user : ensureUserCache().values())
        {
            if (isChildOfCurrentUser(user))
            {
                users.add(user);
            }
        }
        return users;
    }

    public final List<UserItem> getChildUsersOf(long userId)
    {
        return userDao.queryByFields(new String[]{"parent_id"},
                                     new Object[]{userId},
                                     null,
                                     false);
    }

    /**
     * Loads the owner first if needed. A child is a user whose parent id equals the owner's user
     * id, and a null user or missing owner gives false.
     */
    public final boolean isChildOfCurrentUser(UserItem user)
    {
        if (currentUser == null)
        {
            findCurrentUser(true);
        }

        return currentUser != null && user != null && user.getParentId() == currentUser.getUserId();
    }

    public final boolean isChildOfCurrentUserById(long userId)
    {
        return isChildOfCurrentUser(getUserById(userId));
    }

    public final Set<Long> getChildUserIds()
    {
        Set<Long> ids = new LinkedHashSet<>();
        List<UserItem> users = getStoredUsers();
        for (UserItem user : users)
        {
            if (isChildOfCurrentUser(user))
            {
                ids.add(user.getUserId());
            }
        }
        return ids;
    }

    /**
     * Any parent id above zero marks a dependent user, so zero or a negative value means the user
     * has no parent.
     */
    public static boolean isDependentUser(UserItem user)
    {
        return user != null && user.getParentId() > 0;
    }

    public final boolean isDependentUserById(long userId)
    {
        return isDependentUser(getUserById(userId));
    }

    /**
     * Ready means an owner exists, the cached owner has a non-empty name, and the name is not the
     * literal "Unknown user".
     */
    public final Single<Boolean> observeUserReady()
    {
        return Single.fromCallable(() ->
        {
            boolean isSignedIn;

            UserItem user = findCurrentUser(true);
            isSignedIn = user != null && hasUserName();

            // Ready means signed in with a non-empty name that is not the placeholder "Unknown user".
            boolean hasUserName = user != null && !"Unknown user".equals(user.getName());
            return isSignedIn && hasUserName;
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only added items are checked. Updates to an existing user with the same id do not count as
     * the created user showing up.
     */
    private static Boolean containsCreatedUser(CircleMemberRemote remote, ItemsChanged itemsChanged)
    {
        if (itemsChanged.hasAdded())
        {
            for (UserItem item : (List<UserItem>) itemsChanged.getAdded())
            {
                if (item.getUserId() == remote.getUserId().longValue())
                {
                    return Boolean.TRUE;
                }
            }
        }
        return Boolean.FALSE;
    }

    static final Void batteryLowLevelResult()
    {
        return null;
    }

    static final Void batteryStatusResult()
    {
        return null;
    }
}
