/*
 * A one-thread pool that runs log writes one after another, in order.
 */
package com.pelrora.mfamily.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

final class LogExecutor {
    static final Executor executor = Executors.newFixedThreadPool(1);
}
