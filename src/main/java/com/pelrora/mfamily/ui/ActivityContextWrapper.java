/*
 * Keeps a context that points at the current activity while one is attached and at the application
 * instance after it is cleared. setActivity and clearActivity change the field and the base
 * context together, and runOnUi uses the main looper when no activity is attached.
 */
package com.pelrora.mfamily.ui;

import android.app.Activity;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelrora.mfamily.MFamilyApplication;

public class ActivityContextWrapper<T extends Activity> extends MutableContextWrapper {

    private T activity;

    /**
     * Starts with no base context, so setActivity or clearActivity must run before any Context
     * call is passed through to a base.
     */
    public ActivityContextWrapper() {
        super(null);
    }

    public void setActivity(T activity) {
        this.activity = activity;
        setBaseContext(activity);
    }

    /**
     * Calling either of these on the base class throws AbstractMethodError, so each subclass must
     * override them.
     */
    public void saveState(Bundle outState) {
        throw new AbstractMethodError("you must override onSaveInstanceState in subclass");
    }

    public void stopScreen() {
        throw new AbstractMethodError("you must override onStop in subclass");
    }

    public void clearActivity() {
        activity = null;
        setBaseContext(MFamilyApplication.getInstance());
    }

    public final T getActivity() {
        return activity;
    }

    public final boolean hasActivity() {
        return activity != null;
    }

    public final void runOnUi(Runnable r) {
        // The field is read once into a local, so a clearActivity between the null check and the
        // call cannot null it out.
        T a = activity;
        if (a != null) {
            a.runOnUiThread(r);
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
