/*
 * Task that reports one deleted circle item to the circle controller and then starts a data sync
 * with the stored context.
 */
package com.pelrora.mfamily.network;

import android.content.Context;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.CircleItem;

final class DeleteCircleItemRunnable implements Runnable {

    private final CircleItem circleItem;
    private final Context context;

    DeleteCircleItemRunnable(CircleItem circleItem, Context context) {
        this.circleItem = circleItem;
        this.context = context;
    }

    @Override public final void run() {
        final CircleItem circleItem = this.circleItem;
        final Context context = this.context;

        // The controller is notified first, and the sync starts only after onCircleDeleted
        // returns.
        ControllersProvider.getInstance().getCircleController().onCircleDeleted(circleItem);
        SyncDataService.startSync(context);
    }
}
