/*
 * Keeps one LocationState per user and moves each between NORMAL, FAILED_TO_UPDATE and the states
 * it leaves alone, PENDING and LOCATION_UPDATING. Location updates from the location controller
 * refresh each user's timestamp and status, and circle updates drop users who are not in the
 * active circle or invited to it. Periodic checks call updateStates, hasOutdatedStates and
 * markFailed, which treat a fix older than five minutes as stale. Alarms 45 seconds ahead come in
 * two kinds: one per user, whose request code is kept until takeRequestCode reads it, and one
 * shared timer under the fixed code Integer.MAX_VALUE.
 */
package com.pelrora.mfamily.ui.map_components;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.InviteCache;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("WeakerAccess")
public class LocationTimerManager implements ItemListener {
    private static final String TAG = "u";

    /**
     * Maps each user id to the request code of that user's latest alarm. A newer alarm overwrites
     * the older code.
     */
    private static Map<Long, Integer> requestCodes = new HashMap<>();

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile LocationTimerManager instance;

    private LocationController locationStorage = ControllersProvider.getInstance().getLocationController();

    private CircleManager circleManager = ControllersProvider.getInstance().getCircleController();

    private InviteCache inviteManager = ControllersProvider.getInstance().getInviteCache();

    private UserManager userSession = ControllersProvider.getInstance().getUserController();

    /**
     * Keyed by user id. Every read and write holds this object's monitor, including the
     * synchronized block in onItemsChanged.
     */
    Map<Long, LocationState> states = new HashMap<>();

    /**
     * Fallback counter used when scheduleLocationTimer gets no counter. Codes start at 1.
     */
    final AtomicInteger requestCounter = new AtomicInteger();

    private LocationTimerManager() {
    }

    public static LocationTimerManager getInstance() {
        if (instance == null) {
            synchronized (LocationTimerManager.class) {
                if (instance == null)
                    instance = new LocationTimerManager();
            }
        }
        return instance;
    }

    /**
     * Each call takes a new request code, so the PendingIntent is distinct and an earlier alarm
     * for another user is not replaced. The code is stored under getUserId, while the intent
     * carries getNetworkId.
     */
    public final void scheduleLocationTimer(Activity activity, UserItem user, AtomicInteger
            requestCounter) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.pelrora.mfamily.LOCATION_TIMER_ACTION");

        final int requestId = (requestCounter == null ?
                this.requestCounter : requestCounter).incrementAndGet();
        storeRequestCode(user.getUserId(), requestId);
        intent.putExtra("request_code", requestId);
        intent.putExtra("user_id", user.getNetworkId());

        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, requestId, intent, 0);

        // setExactAndAllowWhileIdle fires even in Doze on API 23 and later. From API 19, set is
        // inexact, so setExact is used there.
        if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 45000, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 45000, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 45000, pendingIntent);
        }
    }

    private synchronized void storeRequestCode(long userId, int code) {
        requestCodes.put(userId, code);
    }

    /**
     * Returns the stored code and removes it, so a second call for the same user returns 0, as
     * does a user with no code.
     */
    public final synchronized int takeRequestCode(long userId) {
        int code = 0;
        if (requestCodes.containsKey(userId)) {
            code = requestCodes.get(userId);
            requestCodes.remove(userId);
        }
        return code;
    }

    @Override
    public final void onItemsChanged(List items, Bundle extras) {
        Class sensorType = (Class) extras.getSerializable("SENSOR_ITEM_TYPE");
        if (LocationItem.class.equals(sensorType)) {
            Collection<LocationItem> locations = items;
            Set<Long> userIds = AppUtils.getUserIds(locations);
            for (long userId : userIds) {
                // Seconds scaled to milliseconds so the value can be compared with
                // System.currentTimeMillis below.
                long timestamp = locationStorage.getLocationForUser(userId).getTimestamp() * 1000L;

                LocationState currentState = getStates().get(userId);

                if (currentState != null && currentState.getState() == PinStatus.PENDING) {
                    // Not updating state.
                    continue;
                }

                // The current status survives only when no newer fix has come in. For example,
                // FAILED_TO_UPDATE at timestamp 1000 stays failed if the new timestamp is also
                // 1000, but a timestamp of 2000 resets it to NORMAL while previousState is carried
                // over.
                PinStatus state = (currentState != null && currentState
                        .getTimestamp() >= timestamp) ? currentState.state : PinStatus.NORMAL;

                PinStatus previous = (currentState == null) ? PinStatus.NORMAL : currentState
                        .previousState;

                // The case when new location arrived
                if (timestamp + 300000L >= System.currentTimeMillis()) {
                    state = PinStatus.NORMAL;
                    previous = PinStatus.NORMAL;
                }

                putState(userId, new LocationState(state, previous, timestamp));
            }
        } else if (CircleItem.class.equals(sensorType)) {
            CircleItem activeCircle = circleManager.getActiveCircle();
            if (activeCircle == null) {
                // With no active circle, nothing should show a pin, so every state is dropped.
                clearStates();
            } else {
                synchronized (this) {
                    List<Long> usersForActiveCircle = new ArrayList<>(circleManager.getActiveCircle().getUsersIds());
                    // Invited users keep their states too, even though they are not yet in the
                    // circle's user list.
                    List<InviteItem> invites = inviteManager
                            .getInvitesForCircle(activeCircle.getNetworkId(),
                                    userSession.getCurrentUser().getNetworkId());
                    for (InviteItem invite : invites) {
                        usersForActiveCircle.add(invite.getUserId());
                    }

                    // Removals are collected first because removing from states while iterating
                    // its keySet would throw ConcurrentModificationException.
                    List<Long> removingStatesForUsers = new ArrayList<>();
                    for (long userId : states.keySet()) {
                        boolean isNeedRemove = !usersForActiveCircle.contains(userId);
                        if (isNeedRemove) {
                            removingStatesForUsers.add(userId);
                        }
                    }

                    for (long userId : removingStatesForUsers) {
                        states.remove(userId);
                    }
                }
            }
        }
    }

    @Override
    public final void onSyncFinished(Bundle extras) {
    }

    public final synchronized void putState(long userId, LocationState state) {
        states.put(userId, state);
    }

    /**
     * Changes entries in place. Returns true when at least one FAILED_TO_UPDATE entry was reset to
     * NORMAL.
     */
    public final synchronized boolean resetFailedStates() {
        boolean hasChanges = false;
        for (Map.Entry<Long, LocationState> entry : states.entrySet()) {
            LocationState state = entry.getValue();
            if (state.state == PinStatus.FAILED_TO_UPDATE) {
                state.previousState = PinStatus.NORMAL;
                state.state = PinStatus.NORMAL;
                hasChanges = true;
            }
        }
        return hasChanges;
    }

    /**
     * Every non-PENDING entry is rewritten as FAILED_TO_UPDATE if stale, otherwise NORMAL.
     * hasChanges becomes true whenever such an entry exists, even if its status was already the
     * same.
     */
    public final synchronized boolean updateStates() {
        boolean hasChanges = false;
        for (Map.Entry<Long, LocationState> entry : states.entrySet()) {
            LocationState state = entry.getValue();
            if (state.getState() != PinStatus.PENDING) {
                if (isStale(state)) {
                    state.previousState = PinStatus.FAILED_TO_UPDATE;
                    state.state = PinStatus.FAILED_TO_UPDATE;
                } else {
                    state.previousState = PinStatus.NORMAL;
                    state.state = PinStatus.NORMAL;
                }
                hasChanges = true;
            }
        }
        return hasChanges;
    }

    /**
     * PENDING is never stale. Any other state is stale once five minutes (300000 ms) have passed
     * since its timestamp, so timestamp 0 is always stale.
     */
    private static boolean isStale(LocationState state) {
        return state.getState() != PinStatus.PENDING && state.getTimestamp() +
                300000L
                <= System.currentTimeMillis();
    }

    /**
     * A user with no entry counts as outdated.
     */
    public final synchronized boolean isOutdated(long userId) {
        LocationState state = states.get(userId);
        return state == null || isStale(state);
    }

    public final synchronized boolean hasOutdatedStates() {
        for (LocationState state : states.values()) {
            if (isStale(state)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing entry becomes a temporary state with timestamp 0. That is stale, so it is stored
     * as FAILED_TO_UPDATE. A fresh or PENDING entry is reset to NORMAL in place instead. The
     * result is always true.
     */
    public final synchronized boolean markFailed(long userId) {
        LocationState state = states.get(userId);
        if (state == null) {
            state = new LocationState(PinStatus.FAILED_TO_UPDATE, 0L);
        }

        // Prevent state from showing failed status once again, if location already updated.
        if (isStale(state)) {
            states.put(userId, new LocationState(PinStatus.FAILED_TO_UPDATE, state
                    .getTimestamp()));
        } else {
            state.previousState = PinStatus.NORMAL;
            state.state = PinStatus.NORMAL;
        }
        return true;
    }

    public final synchronized boolean isUpdating(long userId) {
        LocationState state = states.get(userId);
        // Checks previousState, not state. The UserCard constructor sets both to
        // LOCATION_UPDATING, and later updates replace previousState.
        return state != null && state.getPreviousState() == PinStatus.LOCATION_UPDATING;
    }

    /**
     * The map is copied, but the LocationState objects inside it are the same ones this manager
     * mutates.
     */
    public final synchronized Map<Long, LocationState> getStates() {
        return new HashMap<>(states);
    }

    public final synchronized void clearStates() {
        states.clear();
    }

    /**
     * Subscribes this object to both controllers, which then deliver LocationItem and CircleItem
     * changes to onItemsChanged.
     */
    public final void register() {
        locationStorage.addItemListener(this);
        circleManager.addItemListener(this);
    }

    public static boolean isTimerScheduled(Context context) {
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists. Matching ignores
        // extras, so the action and the code Integer.MAX_VALUE decide the result.
        return null != PendingIntent.getBroadcast(context,
                Integer.MAX_VALUE, new Intent("com.pelrora.mfamily.LOCATION_TIMER_ACTION"),
                PendingIntent.FLAG_NO_CREATE);
    }

    public static void scheduleTimer(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.pelrora.mfamily.LOCATION_TIMER_ACTION");

        // Integer.MAX_VALUE is kept for the shared timer. Per-user codes counting up from 1 reach
        // it only after about two billion alarms.
        intent.putExtra("request_code", Integer.MAX_VALUE);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.MAX_VALUE, intent, 0);

        if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 45000, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 45000, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 45000, pendingIntent);
        }
    }

    public static void cancelTimer(Context context) {
        Intent intent = new Intent("com.pelrora.mfamily.LOCATION_TIMER_ACTION");
        // Cancelling the PendingIntent makes isTimerScheduled return false afterwards.
        PendingIntent p = PendingIntent.getBroadcast(context, Integer.MAX_VALUE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (p != null) {
            p.cancel();
        }
    }
}
