package com.pelrora.mfamily.concurrent;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts running operations under a name; when the count falls back to zero the listeners are
 * told.
 */
public final class OperationDoneHelper implements OperationTracker {
    private final String name;
    private final AtomicInteger running = new AtomicInteger();
    /**
     * Copy-on-write, so a listener may add or remove listeners while onDone is being delivered.
     */
    private final CopyOnWriteArraySet<OperationCallback> listeners = new CopyOnWriteArraySet<>();

    public OperationDoneHelper(String name) {
        this.name = name;
    }

    public final void onStarted() {
        running.incrementAndGet();
    }

    public final void onFinished() {
        // A finish with no matching start would go below zero. The count is set back to zero and
        // listeners are still told.
        if (running.decrementAndGet() <= 0) {
            running.set(0);
            for (OperationCallback listener : listeners) {
                listener.onDone();
            }
        }
    }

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
        return running.get() == 0;
    }

    @Override
    public String toString() {
        return name + " running=" + running.get();
    }
}
