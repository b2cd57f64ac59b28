/*
 * Keeps alert rows in the local table in step with the server. syncLatest and syncRange fetch
 * alerts on the I/O scheduler and pass each response to handleResponse. handleResponse marks the
 * alerts synced, saves them through saveAndNotify and moves the stored time bounds. syncPending
 * feeds rows waiting to be sent into an AlertSendHandler, and sendAlert and onSendError settle a
 * row's syncing flag after a send. Both fetch paths share the "last_alert_time" preference.
 */
package com.pelrora.mfamily.chat;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.pelrora.mfamily.PlaceAlertType;
import com.pelrora.mfamily.mapper.AlertMapper;
import com.pelrora.mfamily.network.remote.AlertRemote;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.AlertItem;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.CrashLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public class AlertController extends ItemController<AlertItem> {
    private final static String TAG = "a";


    public AlertController(Context ctx, Class<AlertItem> itemClass) {
        super(ctx, itemClass);
    }

    @Override
    protected final Observable<List<AlertItem>> observeAll() {
        return Observable.fromCallable((Callable<List<AlertItem>>) () -> {
            try {
                QueryBuilder<AlertItem, Long> qb = getDao().newQueryBuilder();
                qb.orderBy("_id", true);

                // ORMLite groups chained clauses left to right, so this reads (wasUpdated OR NOT
                // isSynced) AND NOT isSyncing AND NOT isPossibleFake. It selects edited or unsent
                // rows, skipping any row while a send is in flight or while it is flagged as a
                // possible fake.
                Where<AlertItem, Long> where = qb.where();
                where.eq("wasUpdated", true).or().eq("isSynced", false).and().eq("isSyncing", false).and().eq("isPossibleFake", false);
                qb.setWhere(where);

                return qb.query();
            } catch (SQLException e) {
                new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
                CrashLogger.logDebug(TAG);
            }
            // On a query failure, subscribers get an empty list instead of an error.
            return new ArrayList<AlertItem>();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Time is compared strictly, so with time 100 a flagged row at 101 is returned and one at 100
     * is not; clearPossibleFakeUntil(100) clears the row at 100.
     */
    public final List<AlertItem> getPossibleFakeAlerts(int time) {
        try {
            QueryBuilder<AlertItem, Long> qb = getDao().newQueryBuilder();
            Where<AlertItem, Long> where = qb.where();
            where.eq("isPossibleFake", true).and().gt("time", time);
            qb.setWhere(where);
            return qb.query();
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(TAG);
        }
        return new ArrayList<>();
    }

    public final void clearPossibleFakeUntil(int time) {
        try {
            UpdateBuilder<AlertItem, Long> ub = getDao().newUpdateBuilder();
            ub.updateColumnValue("isPossibleFake", false);
            Where<AlertItem, Long> where = ub.where();
            where.eq("isPossibleFake", true).and().le("time", time);
            ub.setWhere(where);
            ub.update();
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(TAG);
        }
    }

    /**
     * Falls back to the later of one week ago and the user's earliest joining time. For example,
     * now 1,000,000 and joining 500,000 give max(395,200, 500,000) = 500,000.
     */
    public final int getLastAlertTime() {
        return AppPreferences.getInt("last_alert_time", Math.max(AppPreferences.getCurrentTimeSeconds() - 7 * 24 * 60 * 60,
                config.getCurrentUser().getEarliestJoiningTime()));
    }

    /**
     * Fetches alerts newer than getLastAlertTime. extra must be non-null because handleResponse
     * reads it, and errors reach sync listeners with status -1 and this same extra.
     */
    public final void syncLatest(Bundle extra) {
        ApiServices.getAlertApi().loadNew(getLastAlertTime()).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        appSendData -> {
                            new StringBuilder("sendData status: ").append(appSendData.code());
                            CrashLogger.logDebug(TAG);
                            handleResponse(appSendData, extra);
                        }, error -> {
                            CrashLogger.logDebugError(TAG, error);
                            notifyError(-1, Log.getStackTraceString(error), extra);
                        });
    }

    public final void syncRange(int from, int to, Bundle extra) {
        ApiServices.getAlertApi().loadByRange(from, to).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        alertAppSendData -> {
                            // Marks the response as a range load, which sends handleResponse down
                            // its backfill branch. extra must be non-null, and the error path
                            // below reports with an empty Bundle instead of it.
                            extra.putInt("LATER_THEN_TIMESTAMP", to);
                            new StringBuilder("sendData status: ").append(alertAppSendData.code());
                            CrashLogger.logDebug(TAG);
                            handleResponse(alertAppSendData, extra);
                        }, error -> {
                            CrashLogger.logDebugError(TAG, error);
                            notifyError(-1, Log.getStackTraceString(error));
                        });
    }

    /**
     * A response with no body is dropped without notifying anyone. lastAppItemTime starts at the
     * stored bound and only grows: stored 1000 with alerts at 900, 1200 and 1100 gives 1200, and
     * minTime gives 900.
     */
    private void handleResponse(Response<List<AlertRemote>> alertsResponse, Bundle extra) {
        List<AlertRemote> alertList = alertsResponse.body();
        if (alertList == null) {
            return;
        }
        List<AlertItem> items = AlertMapper.fromRemote(alertList);

        boolean appending = !extra.containsKey("LATER_THEN_TIMESTAMP");
        int lastAppItemTime = getLastAlertTime();
        int minTime = Integer.MAX_VALUE;
        for (AlertItem alertItem : items) {
            alertItem.setSynced(true);
            if (lastAppItemTime < alertItem.getTime()) {
                lastAppItemTime = alertItem.getTime();
            }
            if (minTime > alertItem.getTime()) {
                minTime = alertItem.getTime();
            }
        }
        saveAndNotify(items, false, true, true, extra);
        if (appending) {
            AppPreferences.setInt("last_alert_time", lastAppItemTime);
        } else {
            // For a range load, the earlier bound becomes the requested end when the server
            // reports all records, else the oldest time received; with an empty body, minTime
            // stays Integer.MAX_VALUE. last_alert_time is written only when it reads as unset or
            // 0.
            AppPreferences.setInt("EARLIER_THAN_ALERT_TIME", isAllRecords(alertsResponse) ? extra.getInt("LATER_THEN_TIMESTAMP") : minTime);
            if (AppPreferences.getInt("last_alert_time", 0) == 0) {
                AppPreferences.setInt("last_alert_time", lastAppItemTime);
            }
        }
    }

    @Override
    protected final String getTag() {
        return TAG;
    }

    public final void syncPending() {
        this.observeAll().subscribe(new AlertSendHandler(this));
        AppLogger.logAlerts("send data in AlertController");
    }

    /**
     * Logs an analytics event, whose failures are ignored, then writes the item. If the write
     * throws, only its syncing flag is cleared, which makes the row eligible for observeAll again.
     */
    final void sendAlert(AlertItem item) {
        try {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("From:", PlaceAlertType.fromAreaType(item.getPlaceType()).getLabel());
                FlurryAgent.logEvent("Place Alert Sent", params);
            } catch (Exception ignored) {
            }

            update(item);
        } catch (Exception networkError) {
            clearSyncing(item);
        }
    }

    final void onSendError(AlertItem item, Throwable throwable) {
        // HTTP 409 is treated like success: the item is written and areas are fetched again. Any
        // other failure clears the syncing flag and is logged.
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 409) {
            update(item);
            ControllersProvider.getInstance().getAreaController().fetchNewAreas();
        } else {
            clearSyncing(item);
            CrashLogger.logDebugError(TAG, throwable);
        }
    }
}
