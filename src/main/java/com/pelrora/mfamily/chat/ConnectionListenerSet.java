/*
 * Combines the database thread's operation tracker and the network manager's logger into one
 * OperationTracker that is done only when both are done. Each registered OperationCallback gets
 * onDone whenever either tracker signals while both report done.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.concurrent.OperationCallback;
import com.pelrora.mfamily.concurrent.OperationTracker;
import com.pelrora.mfamily.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

final class ConnectionListenerSet implements OperationTracker {
    /**
     * A copy-on-write set ignores duplicate callbacks and lets callbacks be added or removed while
     * a notification loop is running.
     */
    private CopyOnWriteArraySet<OperationCallback> listeners;
    private List<OperationTracker> notifiers;

    @Override
    public final void addListener(OperationCallback listener) {
        listeners.add(listener);
    }

    @Override
    public final void removeListener(OperationCallback listener) {
        listeners.remove(listener);
    }

    @Override
    public final boolean isDone() {
        return areAllReady();
    }

    private boolean areAllReady() {
        for (OperationTracker operation : notifiers) {
            if (!operation.isDone()) {
                return false;
            }
        }
        return true;
    }

    ConnectionListenerSet(NetworkManager networkManager) {
        listeners = new CopyOnWriteArraySet<>();
        notifiers = new ArrayList<>();
        notifiers.add(DatabaseThread.getOperationTracker());
        notifiers.add(networkManager.getLogger());

        for (OperationTracker operation : notifiers) {
            // The check runs on every signal from either tracker, so a callback may get onDone
            // more than once. A callback added after both are done hears nothing until the next
            // signal.
            operation.addListener(() -> {
                if (areAllReady()) {
                    for (OperationCallback cb : listeners) {
                        cb.onDone();
                    }
                }
            });
        }
    }
}
