/*
 * Keeps check-in comments in step with the check-in service. Loads are incremental: each request
 * carries a stored COMMENT LastUpdatedTime, kept per check-in and, for circle-wide loads, per
 * active circle, or 0 when none exists. Loaded replies go through processLoadedComments, which
 * marks ownership and sync state, advances those watermarks from the newest updating time it sees,
 * and saves and notifies through ItemController. Sending posts one comment, stores the server's
 * copy as owned and synced, and reports to an optional ResultCallback.
 */
package com.pelrora.mfamily.chat;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.pelrora.mfamily.mapper.CommentMapper;
import com.pelrora.mfamily.network.ResultCallback;
import com.pelrora.mfamily.network.remote.CommentRemote;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.CommentItem;
import com.pelrora.mfamily.storage.model.LastUpdatedTime;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

public class CommentsController extends ItemController<CommentItem>
{
    private static final String TAG = CommentsController.class.getSimpleName();

    public CommentsController(
            Context context,
            Class<CommentItem> type)
    {
        super(context, type);
    }

    @Override
    protected final String getTag()
    {
        return TAG;
    }

    /**
     * Needs an active circle, but queries every stored location of geoType CHECKIN and sends one
     * load request per check-in.
     */
    public final void loadCommentsForCheckins() {
        CircleItem activeCircle = ControllersProvider.getInstance().getCircleController().
                getActiveCircle();
        if (activeCircle != null) {
            List<LocationItem> checkinList = ControllersProvider.getInstance().
                    getLocationController().queryByFields(
                    new String[]{"geoType"},
                    new Object[]{LocationItem.GeoType.CHECKIN}, null, false);
            for (LocationItem item : checkinList) {
                loadNewCheckinComments(item.getId());
            }
        }
    }

    /**
     * Counts stored rows whose checkinId matches; the long count is narrowed to int.
     */
    public final int countComments(long checkinId) {
        return (int) getDao().countWhere("checkinId", Long.valueOf(checkinId));
    }

    /**
     * Returns the since-time for one check-in: 0 when no current user is found or no COMMENT
     * record has this check-in as parentId.
     */
    private int getLastUpdateTime(long checkinId) {
        if (config.findCurrentUser(true) != null) {
            LastUpdatedTime time = (LastUpdatedTime) storage.getDao(LastUpdatedTime.class)
                    .queryLatestByFields(new String[]{"type", "parentId"},
                    new Object[]{LastUpdatedTime.Type.COMMENT, Long.valueOf(checkinId)}, "time");
            return (time != null) ? time.getTime() : 0;
        } else {
            return 0;
        }
    }

    /**
     * Does nothing when there is no active circle.
     */
    public final void loadNewCircleComments() {
        CircleItem circle = ControllersProvider.getInstance().getCircleController().
                getActiveCircle();
        if (circle == null) {
            return;
        }

        // The circle-wide watermark is matched by circleId rather than parentId;
        // saveLastUpdateTime writes it.
        LastUpdatedTime lastUpdatedTime = (LastUpdatedTime) storage.getDao(LastUpdatedTime.class)
                .queryLatestByFields(new String[]{"type", "circleId"},
                new Object[]{LastUpdatedTime.Type.COMMENT, circle.getNetworkId()}, "time");

        int time = (lastUpdatedTime != null) ? lastUpdatedTime.getTime() : 0;

        ApiServices.getCheckInService()
                .loadNewCommentsForCircle(circle.getNetworkId(), time)
                .subscribeOn(Schedulers.io()).subscribe(comments -> {
                    Bundle bundle = new Bundle();
                    // This flag tells processLoadedComments to also store the circle-wide
                    // watermark, and it travels on to saveAndNotify with the comments.
                    bundle.putBoolean("COMMENTS_FOR_ALL_CHECKINS", true);
                    processLoadedComments(comments, bundle);
                }, error -> {
            CrashLogger.logDebugError(TAG, error);
            // Failures are logged, then passed to notifyError with -1 and the stack trace text.
            notifyError(-1, Log.getStackTraceString(error));
        });
    }

    public final void loadNewCheckinComments(long checkinId) {
        ApiServices.getCheckInService()
                .loadNewComments(checkinId, getLastUpdateTime(checkinId))
                .subscribeOn(Schedulers.io())
                .subscribe(comments -> processLoadedComments(comments, null), error -> {
                    CrashLogger.logDebugError(TAG, error);
                    notifyError(-1, Log.getStackTraceString(error));
                });
    }

    /**
     * The callback's onFinish follows the stored reply and its onError gets network errors; a
     * failure while mapping or saving the response just clears the syncing flag and logs.
     */
    public final void sendComment(CommentItem request, ResultCallback callback) {
        ApiServices.getCheckInService()
                .sendComment(CommentMapper.toRemote(request), request.getCheckinId())
                .subscribeOn(Schedulers.io()).subscribe(response -> {
                    try {
                        CommentItem item = CommentMapper.fromRemote(response);
                        // The reply is the sender's own comment, so it is marked owned without
                        // comparing user ids.
                        item.setOwner(true);
                        // A time skew between the request and reply updating times is only logged;
                        // the reply keeps its own time.
                        if (AppUtils.checkTimeSkew(request.getUpdatingTime(), item.getUpdatingTime())) {
                            AppLogger.logNetwork("CommentsController#processTimeDifference, request=%s, response=%s", request, item);
                        }
                        item.setSyncing(false);
                        item.setSynced(true);
                        // The updated flag is taken from the request rather than from the reply.
                        item.setUpdated(request.wasUpdated());
                        // The request row is updated before the reply is saved and listeners are
                        // notified.
                        update(request);
                        saveAndNotify(Collections.singletonList(item), true, true, true, null);
                        if (callback != null) {
                            callback.onFinish();
                        }
                    } catch (Exception ex) {
                        clearSyncing(request);
                        CrashLogger.logDebugError(TAG, ex);
                    }
                }, new CommentErrorHandler(this, callback));
    }

    /**
     * Called by CommentErrorHandler; it logs first, then casts the Throwable to Exception for
     * onError.
     */
    static void handleError(ResultCallback callback, Throwable error) {
        CrashLogger.logDebugError(TAG, error);
        if (callback != null) {
            callback.onError((Exception) error);
        }
    }

    /**
     * Assumes config has a current user. It tracks the newest updating time per check-in: replies
     * for check-in 7 at times 100 and 300 and for check-in 9 at 200 give {7: 300, 9: 200} and two
     * per-check-in watermark rows. The maximum, 300, becomes the circle watermark when the bundle
     * carries COMMENTS_FOR_ALL_CHECKINS.
     */
    private void processLoadedComments(List<CommentRemote> commentRemotes, Bundle additionalInfo) {
        List<CommentItem> comments = CommentMapper.fromRemote(commentRemotes);
        UserItem owner = config.getCurrentUser();
        int lastUpdate = 0;
        Map<Long, Integer> updateTimes = new HashMap<>();

        long ownerId = owner.getNetworkId();
        for (CommentItem comment : comments) {
            // A comment is owned when its user id equals the current user's network id.
            comment.setOwner(comment.getUserId() == ownerId);
            comment.setSynced(true);
            int time = 0;
            if (updateTimes.containsKey(comment.getCheckinId())) {
                time = updateTimes.get(comment.getCheckinId());
            }
            if (time < comment.getUpdatingTime()) {
                time = comment.getUpdatingTime();
                updateTimes.put(comment.getCheckinId(), time);
            }
        }
        // An empty reply writes no watermarks, so the next load reuses the same since-time, but
        // saveAndNotify still runs with the empty list.
        if (!comments.isEmpty()) {
            for (Long key : updateTimes.keySet()) {
                int value = updateTimes.get(key);
                storage.getDao(LastUpdatedTime.class).createOrUpdate(new LastUpdatedTime(
                        LastUpdatedTime.Type.COMMENT, null, key, value));
                if (lastUpdate < value) {
                    lastUpdate = value;
                }
            }
            if (additionalInfo != null && additionalInfo.containsKey("COMMENTS_FOR_ALL_CHECKINS")) {
                saveLastUpdateTime(lastUpdate);
            }
        }

        saveAndNotify(comments, true, true, true, additionalInfo);
    }

    /**
     * Stores the circle-wide COMMENT watermark for the active circle with no parentId; without an
     * active circle nothing is written.
     */
    public final void saveLastUpdateTime(int lastUpdate) {
        CircleManager circleController = ControllersProvider.getInstance().getCircleController();
        if (circleController.getActiveCircle() != null) {
            storage.getDao(LastUpdatedTime.class).createOrUpdate(new LastUpdatedTime(
                    LastUpdatedTime.Type.COMMENT, circleController.getActiveCircle().getNetworkId(),
                    null, lastUpdate));
        }
    }
}
