/*
 * Tracks whether the app is in the foreground by listening to activity lifecycle callbacks and
 * tells registered ForegroundListeners when that changes. A resume marks the app foregrounded at
 * once. A pause instead posts a ForegroundCheckRunnable with a 500 ms delay, so moving from one
 * activity to the next does not count as leaving. The same singleton also keeps a connectivity
 * flag and pushes it to NetworkStateListeners. Call init before checkNetwork, because checkNetwork
 * reads the context that init stores.
 */
package com.pelrora.mfamily.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Log tag shared with ForegroundCheckRunnable, which logs under the same name.
     */
    static final String TAG = "f";

    private static AppForegroundTracker instance;

    private boolean enabled = true;

    /**
     * Starts true so the very first resume fires onForeground; ForegroundCheckRunnable sets it
     * back to true.
     */
    volatile boolean inBackground = true;
    /**
     * Holds the delayed background check; it is non-null only between a pause and either the next
     * resume or the check running.
     */
    Runnable pendingCheck;
    /**
     * A copy-on-write set lets listeners add or remove themselves during a callback, because
     * iteration works on a snapshot; adding the same listener twice keeps one entry.
     */
    final Set<ForegroundListener> foregroundListeners = new CopyOnWriteArraySet<>();
    private final Set<NetworkStateListener> networkListeners = new CopyOnWriteArraySet<>();

    /**
     * Set by init from checkNetwork and afterwards only through setConnected; nothing here polls
     * the network again.
     */
    private volatile boolean connected;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the singleton, which is
     * where the delayed check will run.
     */
    private final Handler handler = new Handler();

    private Context context;

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static AppForegroundTracker getInstance() {
        if (instance == null) {
            instance = new AppForegroundTracker();
        }

        return instance;
    }

    public final void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        this.context = application;

        // The initial state is read and broadcast here, so listeners added before init get a first
        // value.
        connected = checkNetwork();
        notifyNetworkListeners();
    }

    /**
     * Needs init to have run, because context is null until then; returns true only when an active
     * network exists and reports connected.
     */
    public final boolean checkNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Listeners are notified on every call, even when the value has not changed.
     */
    public final void setConnected(boolean connected) {
        this.connected = connected;

        notifyNetworkListeners();
    }

    public final boolean isConnected() {
        return connected;
    }

    public final void addForegroundListener(ForegroundListener foregroundListener) {
        foregroundListeners.add(foregroundListener);
    }

    public final void removeForegroundListener(ForegroundListener foregroundListener) {
        foregroundListeners.remove(foregroundListener);
    }

    public final void addNetworkListener(NetworkStateListener networkStateListener) {
        networkListeners.add(networkStateListener);
    }

    public final void removeNetworkListener(NetworkStateListener networkStateListener) {
        networkListeners.remove(networkStateListener);
    }

    /**
     * Each listener's exception is logged and the loop goes on, so one failing listener does not
     * block the rest.
     */
    private void notifyNetworkListeners() {
        for (NetworkStateListener it : networkListeners) {
            try {
                it.onConnectionChanged(connected);
            } catch (Exception e) {
                CrashLogger.logInfoError(TAG, e);
            }
        }
    }

    public final boolean isInBackground() {
        return inBackground;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
            pendingCheck = null;
        }

        if (inBackground) {
            inBackground = false;
            for (ForegroundListener listener : foregroundListeners) {
                try {
                    listener.onForeground();
                } catch (Exception e) {
                    CrashLogger.logInfoError(TAG, e);
                }
            }

            CrashLogger.logDebug(TAG);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Treat the app as backgrounded unless another activity resumes shortly after this pause
        if (!inBackground && pendingCheck == null) {
            pendingCheck = new ForegroundCheckRunnable(this);
            handler.postDelayed(pendingCheck, 500);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
