package com.pelrora.mfamily.network;

import android.app.Activity;
import android.content.Context;

import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.Notifications;

import retrofit2.HttpException;

public final class ErrorHandler {
    /**
     * The connectivity check comes first, so with no network every error is shown as no internet.
     */
    public static final void showErrorDialog(Activity activity, Throwable throwable) {
        // Does nothing for a finishing activity, because a dialog on it could not be shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (!NetworkUtils.ensureConnected((Context)activity)) {
            Notifications.showNoInternet(activity);
            return;
        }

        if (throwable instanceof HttpException) {
            Notifications.showServerError(activity);
        } else {
            Notifications.showSomethingWrong(activity);
        }
    }


}
