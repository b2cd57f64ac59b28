package com.pelrora.mfamily.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread after its pool: "pool-name-1", "pool-name-2", ...
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final String poolName;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String poolName) {
        this.poolName = poolName;
    }

    @Override
    public final Thread newThread(Runnable r) {
        // Numbering starts at 1. The counter is atomic because several threads may ask for threads
        // at once.
        return new Thread(r, poolName + "-" + count.incrementAndGet());
    }
}
