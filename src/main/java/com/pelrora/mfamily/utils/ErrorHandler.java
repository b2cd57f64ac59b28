/*
 * Turns a failure into a message for the user on a given activity. The checks run in order: a
 * missing or finishing activity, then connectivity, then an HTTP error. A 4xx response whose JSON
 * body carries a message is shown in an OK dialog on the UI thread. Every other case shows one of
 * the SnackbarHelper messages.
 */
package com.pelrora.mfamily.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.carrotrocket.geozilla.R;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

public final class ErrorHandler {

    public static void showError(Activity activity, Throwable t) {
        // Nothing can be shown on a null or closing activity, so the method returns silently.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Connectivity is checked first, so an offline device gets the no-internet message
        // whatever the throwable is.
        if (!NetworkUtils.ensureConnected(activity)) {
            SnackbarHelper.showNoInternet(activity);
            return;
        }

        if (t != null && t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            String message = null;
            // Only client errors (400–499) have their body read, so a 5xx response always falls
            // through to the server-error snackbar.
            if (httpException.code() >= 400 && httpException.code() < 500) {
                message = extractErrorMessage(httpException);
            }

            if (!TextUtils.isEmpty(message)) {
                if (TextUtils.isEmpty(message)) {
                    message = activity.getString(R.string.unknown_error_occurred);
                }
                // The dialog is posted with runOnUiThread because this method may be called from a
                // background thread.
                activity.runOnUiThread(new ShowDialogRunnable(activity, message));
                return;
            } else {
                SnackbarHelper.showServerError(activity);
                return;
            }
        } else {
            SnackbarHelper.showSomethingWrong(activity);
            return;
        }
    }

    /**
     * Reads the error body as JSON and returns its "message" field, which is "" when the key is
     * absent. A null body, non-JSON text or any other exception yields null.
     */
    public static String extractErrorMessage(HttpException exception) {
        try {
            ResponseBody response = exception.response().errorBody();
            JSONObject jsonObject = new JSONObject(response.string());
            String message = jsonObject.optString("message");
            return message;
        } catch (Exception ignore) {
            //do nothing
        }

        return null;
    }
}
