package com.pelrora.mfamily.services;

import android.content.Context;
import android.content.Intent;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pelrora.mfamily.BatteryLevelReceiver;

/**
 * Scheduled battery check: reads the battery level and reports it as the battery receiver does.
 */
public final class BatteryLevelWorker extends Worker {

    public BatteryLevelWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // The receiver is called directly with its action, so the scheduled check and the
        // broadcast run one code path.
        new BatteryLevelReceiver().onReceive(context, new Intent("com.pelrora.mfamily.NEED_CHECK_BATTERY_STATUS"));
        // This is success whenever onReceive returns, so WorkManager never retries it.
        return Result.success();
    }
}
