package com.pelrora.mfamily.concurrent;

import com.pelrora.mfamily.concurrent.priority.PriorityExecutor;

import java.util.concurrent.Executor;

/**
 * The process-wide executor for background work that is neither database nor network work.
 */
public final class BackgroundExecutor {
    /**
     * Created once when the class loads, and every caller shares this one executor.
     */
    private static final Executor INSTANCE = new PriorityExecutor(2, "Background executor");

    private BackgroundExecutor() {
    }

    public static Executor getInstance() {
        return INSTANCE;
    }
}
