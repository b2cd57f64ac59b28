/*
 * Runs GCM Network Manager one-off tasks that resend a TrackR order with the payment method
 * "paypal". The order travels as a string in the task extras, converted by Gson, together with a
 * remaining-retry count. onRunTask rebuilds the order and sends it. On failure it calls
 * scheduleRetryGcmCall, which schedules the same order with the count lowered by one. Every path
 * returns RESULT_SUCCESS, so repeat attempts come only from tasks this class schedules itself.
 */
package com.pelrora.mfamily.services;

import rx.observables.BlockingObservable;

import com.google.gson.Gson;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.TaskParams;
import com.pelrora.mfamily.storage.model.BuyTrackrModel;
import com.pelrora.mfamily.utils.AppLog;
import com.pelrora.mfamily.utils.api.TrackrOrderService;

import java.util.concurrent.TimeUnit;

public class RetryNetworkCallService extends GcmTaskService {
    public static final String TAG_SEND_TRACKR_ORDER_PAYPAL = "RETRY_SEND_TRACKR_ORDER_PAYPAL";
    private static final String KEY_BUY_TRACKR_MODEL = "KEY_BUY_TRACKR_MODEL";
    private static final String KEY_RETRY_COUNT = "KEY_RETRY_COUNT";

    @Override
    public int onRunTask(TaskParams taskParams) {
        // A task without a tag is treated as done and dropped.
        if (taskParams.getTag() == null) {
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        switch (taskParams.getTag()) {
            case TAG_SEND_TRACKR_ORDER_PAYPAL: {
                Bundle extras = taskParams.getExtras();
                AppLog.log("RetryNetworkCallService");
                // getInt gives 0 when the key is absent, so such a task gets no retry after its
                // first failure.
                int retry = extras.getInt(KEY_RETRY_COUNT);
                BuyTrackrModel buyTrackrModel;
                try {
                    String buyTrackrModelJson = extras.getString(KEY_BUY_TRACKR_MODEL);
                    buyTrackrModel = new Gson().a(buyTrackrModelJson, BuyTrackrModel.class);
                } catch (Exception e) {
                    AppLog.logException(e);
                    // An order that cannot be rebuilt from the extras is abandoned; returning
                    // success keeps the manager from rerunning the same payload.
                    return GcmNetworkManager.RESULT_SUCCESS;
                }

                try {
                    // Send the order and block until it completes or times out
                    BlockingObservable.a(TrackrOrderService.getInstance().sendOrder(buyTrackrModel, "paypal")
                            .b(40L, TimeUnit.SECONDS)).b();
                } catch (Exception e) {
                    AppLog.logError("RetryNetworkCallService", e);
                    // A count of zero or below means the retries are used up, so the error is
                    // reported and the order is dropped.
                    if (retry <= 0) {
                        AppLog.logException(e);
                        return GcmNetworkManager.RESULT_SUCCESS;
                    }
                    int time;
                    // The delay grows as the count falls: counts of 6 and up wait 60 s, 3 to 5
                    // wait 3600 s, 1 and 2 wait 43200 s. For example, a task with count 7 gives
                    // retries with counts 6 and 5 after 60 s each, then 4, 3 and 2 after an hour
                    // each, then 1 and 0 after twelve hours each; the run with count 0 ends it.
                    if (retry < 3) {
                        time = 3600 * 12;
                    } else if (retry < 6) {
                        time = 3600;
                    } else {
                        time = 60;
                    }
                    return scheduleRetryGcmCall(buyTrackrModel, retry - 1, TAG_SEND_TRACKR_ORDER_PAYPAL, time);
                }
            }
        }
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    /**
     * Converts the order back to a string with Gson and schedules a one-off task on this service
     * under the given tag. The task is persisted across reboots and runs between timeInSeconds and
     * twice that, e.g. 3600 gives a window of one to two hours.
     */
    private int scheduleRetryGcmCall(BuyTrackrModel buyTrackrModel, int retryCount, String tag,
                                      int timeInSeconds) {
        GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(this);
        Bundle bundleArgs = new Bundle();

        try {
            String buyTrackrModelJson = new Gson().a(buyTrackrModel);
            bundleArgs.putString(KEY_BUY_TRACKR_MODEL, buyTrackrModelJson);
            bundleArgs.putInt(KEY_RETRY_COUNT, retryCount);
        } catch (Exception e) {
            AppLog.logException(e);
            // If the order cannot be converted, no retry is scheduled, and the current task still
            // ends with success.
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        OneoffTask task = new OneoffTask.Builder()
                .setService(RetryNetworkCallService.class)
                .setTag(tag)
                .setPersisted(true)
                .setUpdateCurrent(false)
                .setRequiresCharging(false)
                .setRequiredNetwork(0)
                .setExecutionWindow(timeInSeconds, timeInSeconds * 2)
                .setExtras(bundleArgs)
                .build();
        gcmNetworkManager.schedule(task);
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
