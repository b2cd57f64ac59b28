/*
 * Shows the right snackbar on an activity for a failed operation. It does nothing for a null or
 * finishing activity, and it shows the no-internet message when NetworkUtils.ensureConnected
 * returns false. Otherwise it shows a server message for Retrofit HttpException and a generic one
 * for anything else.
 */
package com.pelrora.mfamily.network;

import android.app.Activity;
import android.content.Context;

import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.SnackbarHelper;

import retrofit2.HttpException;

public final class ErrorHandler {
    public static void process(Activity activity, Throwable throwable) {
        showErrorDialog(activity, throwable);
    }

    public static final void showErrorDialog(Activity activity, Throwable throwable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Connectivity is checked first, so an HTTP error that happens while offline still shows
        // the no-internet message.
        if (!NetworkUtils.ensureConnected((Context)activity)) {
            SnackbarHelper.showNoInternet(activity);
            return;
        }

        if (throwable instanceof HttpException) {
            SnackbarHelper.showServerError(activity);
        } else {
            SnackbarHelper.showSomethingWrong(activity);
        }
    }


}
