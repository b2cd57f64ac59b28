package com.pelrora.mfamily.network.gcm;

import android.os.Bundle;

/** Handles a push that carries no command code, from its raw bundle. */
public interface GcmBundleHandler {
    /**
     * The bundle is passed as it came, with no command code to pick a handler.
     */
    boolean handlePushBundle(Bundle data);
}
