/*
 * Fetches circle transition records from the API, stores them, and keeps time watermarks in
 * AppPreferences so that later requests ask only for newer or older ranges. sync starts two
 * independent requests, one from the general watermark and one from the owner watermark.
 * loadTransitions fetches a bounded window and tags the bundle, so its response is handled as a
 * backward page. Each response with a body goes through handleTransitionsResponse, which marks
 * items synced, advances or seeds the watermarks and passes the list to saveAndNotify. Each
 * failure goes to an error callback that calls notifyError with the same bundle.
 */
package com.pelrora.mfamily.chat;

import android.content.Context;
import android.os.Bundle;

import com.pelrora.mfamily.dao.ItemDao;
import com.pelrora.mfamily.mapper.CircleTransitionMapper;
import com.pelrora.mfamily.network.remote.CircleTransitionRemote;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.CircleTransitionItem;

import java.util.List;

import retrofit2.Response;

import rx.schedulers.Schedulers;

public class CircleTransitionSync extends ItemController<CircleTransitionItem> {
    private static final String TAG = "fg";
    private static final String KEY_LAST_TRANSITION_TIME = "last_transition_time";
    private static final String KEY_LAST_OWNER_TRANSITION_TIME = "last_owner_transition_time";
    /**
     * DAO for stored transitions, obtained once per instance from the database helper singleton.
     */
    private ItemDao<CircleTransitionItem> transitionRepository = AppDatabaseHelper.getInstance().getDao(CircleTransitionItem.class);

    CircleTransitionSync(Context context, Class<CircleTransitionItem> clazz) {
        super(context, clazz);
    }

    /**
     * Both requests run asynchronously on the io scheduler, so their responses may be handled in
     * either order; both receive the caller's bundle.
     */
    public final void sync(Bundle bundle) {
        loadNewTransitions(bundle);
        loadOwnerTransitions(bundle);
    }

    /**
     * Returns the stored general watermark. When none is stored, the default is the later of
     * 604800 seconds before now and the user's earliest joining time; for example, now 1,000,000
     * and joining 500,000 give max(395,200, 500,000) = 500,000.
     */
    public final int getLastTransitionTime() {
        return AppPreferences.getInt(KEY_LAST_TRANSITION_TIME, Math.max(AppPreferences.getCurrentTimeSeconds() - 604800, config.getCurrentUser().getEarliestJoiningTime()));
    }

    public final int getLastOwnerTransitionTime() {
        return AppPreferences.getInt(KEY_LAST_OWNER_TRANSITION_TIME, Math.max(AppPreferences.getCurrentTimeSeconds() - 604800, config.getCurrentUser().getEarliestJoiningTime()));
    }

    /**
     * Filters stored transitions on the userId column alone and returns the DAO's list as is.
     */
    public final List<CircleTransitionItem> getTransitionsForUser(long userId) {
        return this.transitionRepository.queryByFields(new String[]{"userId"}, new Object[]{Long.valueOf(userId)}, null, false);
    }

    /**
     * Writes laterThan and forOwner into the bundle before handling; the presence of
     * LATER_THEN_TIMESTAMP is what makes handleTransitionsResponse treat the result as a backward
     * page rather than a watermark advance.
     */
    public final void loadTransitions(int earlierThan, int laterThan, boolean forOwner, Bundle bundle) {
        ApiServices.INSTANCE.getService().loadTransitions(earlierThan, laterThan, forOwner).subscribeOn(Schedulers.io()).subscribe(response -> {
            bundle.putInt("LATER_THEN_TIMESTAMP", laterThan);
            bundle.putBoolean("IS_FOR_OWNER", forOwner);
            this.handleTransitionsResponse(response, bundle);
        }, new TransitionLoadErrorCallback(this, bundle));
    }

    /**
     * All three error paths report the same code and message and pass the request's bundle through
     * to notifyError.
     */
    final void onLoadTransitionsError(Bundle bundle) {
        this.notifyError(-200, "Problem with server or with response parsing", bundle);
    }

    /**
     * A null body returns early, so nothing is stored and no listener hears about that response.
     */
    private void handleTransitionsResponse(Response<List<CircleTransitionRemote>> response, Bundle bundle) {
        List<CircleTransitionRemote> list = response.body();
        if (list == null) {
            return;
        }

        // True when the bundle lacks LATER_THEN_TIMESTAMP; loadTransitions always sets that key,
        // so its pages take the false branch.
        boolean shouldUpdateTime = !bundle.containsKey("LATER_THEN_TIMESTAMP");
        // Newest item time; the matching stored watermark is applied after the loop.
        int maxTime = 0;
        long currentUserId = config.getCurrentUser().getNetworkId();

        List<CircleTransitionItem> items = CircleTransitionMapper.fromRemote(list);
        // Starts from the request's owner flag for paged loads. The loop overwrites it for each
        // item, so when items exist it ends up telling whether the last item belongs to the
        // current user.
        boolean isOwner = !shouldUpdateTime && bundle.getBoolean("IS_FOR_OWNER");
        // Starts above any real time so the first item replaces it; it is read only on the
        // non-empty branch.
        int minTime = Integer.MAX_VALUE;

        // Example: item times 100, 250 and 180 give maxTime 250 and minTime 100; every item is
        // marked synced before it is saved.
        for (CircleTransitionItem item : items) {
            isOwner = item.getUserId() == currentUserId;
            item.setSynced(true);
            if (maxTime < item.getTime()) {
                maxTime = item.getTime();
            }
            if (minTime > item.getTime()) {
                minTime = item.getTime();
            }
        }

        // Starts from the matching stored watermark so a page of older items cannot lower it.
        maxTime = Math.max(maxTime, isOwner ? getLastOwnerTransitionTime() : getLastTransitionTime());

        if (!items.isEmpty()) {
            if (shouldUpdateTime) {
                // Forward sync stores the raised watermark: with a stored 200 and items up to 250
                // the key becomes 250, and with a stored 300 it stays 300.
                AppPreferences.setInt(isOwner ? KEY_LAST_OWNER_TRANSITION_TIME : KEY_LAST_TRANSITION_TIME, maxTime);
            } else {
                String timeKey;
                // When isAllRecords(response) holds, the backward marker takes the requested
                // laterThan; otherwise it takes the oldest item received, 100 in the example
                // above.
                if (isAllRecords(response)) {
                    timeKey = isOwner ? "EARLIER_THAN_OWNER_TRANSITION_TIME" : "EARLIER_THAN_TRANSITION_TIME";
                    AppPreferences.setInt(timeKey, bundle.getInt("LATER_THEN_TIMESTAMP"));
                } else {
                    timeKey = isOwner ? "EARLIER_THAN_OWNER_TRANSITION_TIME" : "EARLIER_THAN_TRANSITION_TIME";
                    AppPreferences.setInt(timeKey, minTime);
                }

                String maxTimeKey = isOwner ? KEY_LAST_OWNER_TRANSITION_TIME : KEY_LAST_TRANSITION_TIME;
                // Seeds the forward watermark only while it reads 0, so a backward page never
                // replaces a value that a sync has set.
                if (AppPreferences.getInt(maxTimeKey, 0) == 0) {
                    AppPreferences.setInt(maxTimeKey, maxTime);
                }
            }
        }

        // An empty page still moves the backward marker to laterThan; maxTime here is the stored
        // or default watermark, because the loop never ran.
        if (items.isEmpty() && !shouldUpdateTime) {
            // With no items, isOwner comes from the request's owner flag.
            String timeKey = isOwner ? "EARLIER_THAN_OWNER_TRANSITION_TIME" : "EARLIER_THAN_TRANSITION_TIME";
            AppPreferences.setInt(timeKey, bundle.getInt("LATER_THEN_TIMESTAMP"));

            String maxTimeKey = isOwner ? KEY_LAST_OWNER_TRANSITION_TIME : KEY_LAST_TRANSITION_TIME;
            if (AppPreferences.getInt(maxTimeKey, 0) == 0) {
                AppPreferences.setInt(maxTimeKey, maxTime);
            }
        }

        // Runs for empty and non-empty lists alike, after the preferences are written.
        saveAndNotify(items, true, true, true, bundle);
    }

    @Override
    protected final String getTag() {
        return TAG;
    }

    /**
     * Requests owner transitions newer than the owner watermark; observeOn(io) keeps the handler
     * on an io thread.
     */
    public final void loadOwnerTransitions(Bundle bundle) {
        ApiServices.INSTANCE.getService().loadNewOwnerTransitions(getLastOwnerTransitionTime()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(response -> {
            handleTransitionsResponse(response, bundle);
        }, new OwnerTransitionErrorCallback(this, bundle));
    }

    final void onOwnerTransitionsError(Bundle bundle) {
        notifyError(-200, "Problem with server or with response parsing", bundle);
    }

    /**
     * Same flow as loadOwnerTransitions, starting from the general watermark.
     */
    public final void loadNewTransitions(Bundle bundle) {
        ApiServices.INSTANCE.getService().loadNewTransitions(getLastTransitionTime())
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(response -> {
                    handleTransitionsResponse(response, bundle);
                }, new NewTransitionErrorCallback(this, bundle));
    }

    final void onNewTransitionsError(Bundle bundle) {
        notifyError(-200, "Problem with server or with response parsing", bundle);
    }
}
