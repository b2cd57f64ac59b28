/*
 * Keeps the user's sent invites as an in-memory map by network id, built over the item storage
 * inherited from ItemController, and makes the server calls that create, resend, cancel and sync
 * invites. Server replies are handled by small action classes such as SendInviteAction,
 * SyncSuccessAction and CancelInviteAction, which call back into this class, mostly into
 * saveRemoteInvites or removeInviteFromCache. The map is built lazily from storage under a lock
 * and refilled in onLoaded; clear drops it so the next read rebuilds it. A stored highest invite
 * id drives incremental syncs, and after each load the loaded invites are matched against link
 * invites on the database thread.
 */
package com.pelrora.mfamily.chat;

import java.net.ConnectException;

import timber.log.Timber;

import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.mapper.InviteMapper;
import com.pelrora.mfamily.network.ResultCallback;
import com.pelrora.mfamily.network.responses.NewInviteRemote;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.storage.model.Item;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import retrofit2.HttpException;

import rx.functions.Action1;
import rx.Completable;
import rx.Observable;
import rx.schedulers.Schedulers;

public class InviteCache extends ItemController {

    /**
     * Log tag passed to CrashLogger and returned by getTag.
     */
    private static final String TAG = "hm";

    /**
     * Receives removal and cancel-failure events; a copy-on-write set lets listeners be added or
     * removed while events are being delivered from RxJava threads.
     */
    private CopyOnWriteArraySet<InviteListener> listeners = new CopyOnWriteArraySet();
    /**
     * Guards creation of inviteCache and bulk edits to it; single reads and writes rely on the
     * ConcurrentHashMap itself.
     */
    private final Object lock = new Object();
    /**
     * Null until first use and again after clear; volatile so the unlocked return in
     * getInviteCache sees the map that was built under the lock.
     */
    private volatile Map<Long, InviteItem> inviteCache;

    public InviteCache(Context context, Class classObject) {
        super(context, classObject);
    }

    public static InviteCache getInstance() {
        return ControllersProvider.getInstance().getInviteCache();
    }

    /**
     * Maps server invites to items, marks them as synced and owned by the current user, and
     * advances the stored highest invite id. Example: with 40 stored and incoming ids 38, 45 and
     * 42, the value 45 is stored; with an empty list the old value is written back unchanged. The
     * items are then saved and listeners are notified with the given options.
     */
    public final void saveRemoteInvites(List<NewInviteRemote> remoteModels, Bundle options) {
        long lastId = AppPreferences.getLong("GREATER_THAN_OWNER_INVITE_ID", 0);

        InviteMapper instance = InviteMapper.instance;
        List<InviteItem> mappedItems = InviteMapper.fromNewInvites(remoteModels);

        for (InviteItem item : mappedItems) {
            item.setSyncing(false);
            item.setSynced(true);
            item.setUpdated(false);
            // Every invite saved here is attributed to the current user, which is the field that
            // getInvitesByOwner and getInvitesForCircle later filter on.
            item.setInviteOwnerId(config.getCurrentUser().getNetworkId());

            if (item.getNetworkId() > lastId) {
                lastId = item.getNetworkId();
            }
        }

        AppPreferences.setLong("GREATER_THAN_OWNER_INVITE_ID", lastId);

        saveAndNotify(mappedItems, true, true, true, options);
    }

    /**
     * Asks the server only for invites above the stored highest id, so each sync builds on the
     * last save; 0 is sent when no id has been saved yet. The request and both of its handlers run
     * on the IO scheduler.
     */
    public final void syncFromServer() {
        ApiServices instance = ApiServices.instance;
        ApiServices.getService()
        .loadAll(AppPreferences.getLong("GREATER_THAN_OWNER_INVITE_ID", 0))
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(new SyncSuccessAction(this), new SyncErrorAction(this));
    }

    /**
     * Called by SyncErrorAction for any sync failure, whatever its cause, so every failure is
     * reported as code 500.
     */
    final void reportServerError() {
        notifyError(500, "Server failed", null);
    }

    public static long getLastInviteId() {
        return AppPreferences.getLong("GREATER_THAN_OWNER_INVITE_ID", 0);
    }

    @Override
    protected final String getTag() {
        return TAG;
    }

    /**
     * Builds one request item per member, using the pair's string as both the name and the email,
     * and posts them all in a single call. On success, SendInviteAction saves the invites and
     * calls onFinish.
     */
    public final void sendInvites(Set<Pair<Long, String>> members, final Long circleId, String link, final ResultCallback callback) {
        List<NewInviteRemote> newInviteRemotes = new ArrayList<>();
        for (Pair<Long, String> member : members) {
            newInviteRemotes.add(new NewInviteRemote
                    .Builder()
                    .name(member.second)
                    .email(member.second)
                    .user(member.first)
                    .link(link)
                    .circle(circleId)
                    .build());
        }
        ApiServices instance = ApiServices.instance;
        ApiServices.getService().sendToUser(newInviteRemotes)
        .subscribeOn(Schedulers.io())
        .subscribe(new SendInviteAction(this, circleId, callback), th -> {
            // Connectivity is checked only after a failure. Without a network, the raw error is
            // not logged and a ConnectException is passed on in its place, which lets callers tell
            // the two cases apart.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                if (callback != null) {
                    callback.onError(new ConnectException("No internet connection"));
                }
                return;
            }
            CrashLogger.logDebugError(TAG, th);
            if (callback != null) {
                callback.onError((Exception) th);
            }
        });
    }

    /**
     * Invites one user by id, with an empty name, email and link.
     */
    public final void sendInvite(Long userId, Long circleId, ResultCallback callback) {

        final Set<Pair<Long, String>> members = new HashSet<Pair<Long, String>>();
        members.add(new Pair<Long, String>(userId, ""));
        sendInvites(members, circleId, "", callback);
    }

    /**
     * Adapts ResultCallback to InviteCallback. Success is reported from onFinish, not onSuccess,
     * and an error becomes a string resource: no_internet_connection for the ConnectException
     * built in sendInvites, server_error for anything else.
     */
    public final void sendInviteWithCallback(Long userId, Long circleId, final InviteCallback callback) {
        final Set<Pair<Long, String>> members = new HashSet<Pair<Long, String>>();
        members.add(new Pair<Long, String>(userId, ""));
        sendInvites(members, circleId, "", new ResultCallback() {
            @Override
            public void onSuccess() {
            }

            // SendInviteAction calls onFinish once the server has taken the invites.
            @Override
            public void onFinish() {
                callback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e instanceof ConnectException ? R.string.no_internet_connection : R.string.server_error);
            }
        });
    }

    /**
     * Sends one invite per circle to a user already stored locally, taking the name and email from
     * that stored user. The returned Completable does nothing until it is subscribed; after that,
     * InviteSuccessAction saves the result and completion is delivered on the main thread.
     */
    public final Completable inviteUserToCircles(long userId, List<CircleItem> list) {

        final UserItem userInfo = config.getUserById(userId);
        List<NewInviteRemote> newInviteRemotes = new ArrayList<NewInviteRemote>();

        for (CircleItem circle : list) {
            NewInviteRemote newInviteRemote = new NewInviteRemote
                    .Builder()
                    .user(userId)
                    .name(userInfo.getName())
                    .email(userInfo.getEmail())
                    .circle(circle.getNetworkId())
                    .build();
            newInviteRemotes.add(newInviteRemote);
        }
        ApiServices instance = ApiServices.instance;
        return Completable.fromObservable(ApiServices.getService().sendToUser(newInviteRemotes)
                .doOnNext(new InviteSuccessAction(this))
                .doOnError((Action1<Throwable>) error -> {
                    // Logging only: doOnError still passes the error on to the Completable's
                    // subscriber.
                    Timber.e(error, "Cannot send invite to user %s", Long.valueOf(userId));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Resends the invite with this id. A 409 answer counts as done: the invite is removed locally
     * and the callback finishes normally, so on that path the id is parsed as a long. Other errors
     * are logged and passed to the callback.
     */
    public final void resendInvite(String id, ResultCallback callback) {
        ApiServices instance = ApiServices.instance;
        ApiServices.getService().resend(id).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
        .subscribe(new ResendAction(callback), th -> {
            if (th instanceof HttpException && ((HttpException) th).code() == 409) {
                removeInviteFromCache(Long.parseLong(id));
                if (callback != null) {
                    callback.onFinish();
                }
            } else {
                CrashLogger.logDebugError(TAG, th);
                if (callback != null) {
                    callback.onError((Exception) th);
                }
            }
        });
    }

    /**
     * Shared with ResendAction; a null callback is skipped.
     */
    static final void notifySuccess(ResultCallback callback) {
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * Cancels the invite on the server, and CancelInviteAction removes it locally on success. A
     * 404 or 409 answer also removes it locally; any other HTTP error is logged and every listener
     * gets onRemoveFailed.
     */
    public final void cancelInvite(final long inviteId) {
        ApiServices instance = ApiServices.instance;
        ApiServices.getService().cancel(inviteId).subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread())
        .subscribe(new CancelInviteAction(this, inviteId), th -> {
            if (th instanceof HttpException) {
                int code = ((HttpException) th).code();
                if (code == 404 || code == 409) {
                    removeInviteFromCache(inviteId);
                    return;
                }
                CrashLogger.logDebugError(TAG, th);
                context.getString(R.string.server_felt_bad_try_again);
                for (InviteListener l : listeners) {
                    l.onRemoveFailed();
                }
            }
        });
    }

    final void onInviteCancelled(long inviteId) {
        removeInviteFromCache(inviteId);
    }

    /**
     * Removes the invite from the map, then from storage, then tells listeners, so a listener that
     * reads back finds it gone from both.
     */
    private void removeInviteFromCache(long inviteId) {
        synchronized (lock) {
            getInviteCache().remove(inviteId);
        }
        super.removeById(inviteId);
        for (InviteListener l : listeners) {
            l.onInviteRemoved(inviteId);
        }
    }

    /**
     * Served from the in-memory map, which may first be built from storage.
     */
    @Override
    public final Item findByNetworkId(long networkId) {
        return getInviteById(networkId);
    }

    @Override
    public final void update(Item item) {
        super.update((InviteItem) item);
    }

    /**
     * Evicts the ids of the updated invites from the map under the lock before the base class
     * updates storage.
     */
    @Override
    public final void updateAll(List list) {
        synchronized (lock) {
            List<Long> networkIds = getNetworkIds(list);
            Map<Long, InviteItem> cache = getInviteCache();
            for (Long id : networkIds) {
                cache.remove(id);
            }
        }
        super.updateAll(list);
    }

    @Override
    public final boolean removeById(long networkId) {
        return super.removeById(networkId);
    }

    /**
     * Reads storage directly rather than the map, and keeps invites that match both the owner and
     * the circle id.
     */
    public final List<InviteItem> getInvitesForCircle(long circleId, long inviteOwnerId) {
        List<InviteItem> allInvites = super.getAll();
        List<InviteItem> filteredInvites = new ArrayList<>();
        for (InviteItem invite : allInvites) {
            if (invite.getInviteOwnerId() == inviteOwnerId && invite.getCircleId().equals(circleId)) {
                filteredInvites.add(invite);
            }
        }
        return filteredInvites;
    }

    /**
     * Reads from the map, so the first call may build it from storage; the order follows the map's
     * iteration order, not storage order.
     */
    public final List<InviteItem> getInvitesByOwner(long currentUserId) {
        Map<Long, InviteItem> cache = getInviteCache();
        List<InviteItem> allInvites = new ArrayList<>();
        for (InviteItem inviteItem : cache.values()) {
            if (inviteItem.getInviteOwnerId() == currentUserId) {
                allInvites.add(inviteItem);
            }
        }
        return allInvites;
    }

    /**
     * After the base class handles a load, each loaded invite is put into the map, replacing any
     * entry with the same id. The loaded invites are then matched against link invites on the
     * database thread; when matching deletes links, LinkSyncAction refreshes the link listeners on
     * the main thread.
     */
    @Override
    protected final void onLoaded(List list, Bundle options) {
        super.onLoaded(list, options);
        synchronized (lock) {
            Map<Long, InviteItem> cache = getInviteCache();
            for (InviteItem inviteItem : (List<InviteItem>) list) {
                cache.put(inviteItem.getNetworkId(), inviteItem);
            }
        }
        LinkInviteManager linkInviteManager = ControllersProvider.getInstance().getLinkInviteManager();
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            linkInviteManager.matchLinkInvites(list, subscriber);
        })
        .subscribeOn(AndroidSchedulers.from(DatabaseThread.instance.getLooper()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new LinkSyncAction(linkInviteManager));
    }

    /**
     * Returns null when the id is not in the map.
     */
    public final InviteItem getInviteById(long networkId) {
        return getInviteCache().get(networkId);
    }

    /**
     * Double-checked through the lock. The first call fills the map from storage, and after clear
     * the next call builds it again.
     */
    private Map<Long, InviteItem> getInviteCache() {
        synchronized (lock) {
            if (this.inviteCache == null) {
                this.inviteCache = new ConcurrentHashMap<>();
                // super.getAll reads storage; because this happens inside the lock, callers that
                // arrive at the same time wait for the full map instead of seeing it half-filled.
                List<InviteItem> existedInvites = super.getAll();
                for (InviteItem inviteItem : existedInvites) {
                    this.inviteCache.put(inviteItem.getNetworkId(), inviteItem);
                }
            }
        }
        return this.inviteCache;
    }

    @Override
    public final List<InviteItem> getAll() {
        return super.getAll();
    }

    /**
     * Resets only the map and the inherited listener lists; storage is not touched here, and the
     * InviteListener set is kept.
     */
    @Override
    public final void clear() {
        synchronized (lock) {
            inviteCache = null;
        }
        syncListeners.clear();
        itemListeners.clear();
    }

    public final void addListener(InviteListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(InviteListener listener) {
        listeners.remove(listener);
    }
}
