/*
 * Runs the subclass's onSyncHandled on the work thread, then registers a listener on the shared
 * connection state and stops the service once that listener's onDone is called. The int returned
 * by onSyncHandled is not used here.
 */
package com.pelrora.mfamily.network;

import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.concurrent.OperationCallback;

/**
 * Base job service which stops itself once the pending operations are done.
 */
public abstract class AutoStopService extends JobIntentService {

    @Override
    protected final void onHandleWork(Intent intent) {
        onSyncHandled(intent);
        ControllersProvider.getInstance();
        ControllersProvider.getConnectionState().addListener(new OperationCallback() {
            @Override
            public final void onDone() {
                ControllersProvider.getInstance();
                // Inside the anonymous class, this is the listener itself, so removing it first
                // keeps it from staying registered on the shared connection state after the
                // service stops.
                ControllersProvider.getConnectionState().removeListener(this);
                stopSelf();
            }
        });
    }

    protected abstract int onSyncHandled(Intent intent);
}
