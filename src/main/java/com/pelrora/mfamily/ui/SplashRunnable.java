/*
 * Deferred task that asks the splash screen to start the given intent and finish; extras is always
 * null, so none are passed.
 */
package com.pelrora.mfamily.ui;

import android.content.Intent;
import android.os.Bundle;

final class SplashRunnable
    implements Runnable
{

    public final void run()
    {
        activity.startActivityAndFinish(intent, extras);
    }

    private final SplashScreenActivity activity;
    private final Intent intent;
    private final Bundle extras = null;

    SplashRunnable(SplashScreenActivity activity, Intent intent)
    {
        this.activity = activity;
        this.intent = intent;
    }
}
