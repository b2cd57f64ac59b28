/*
 * Receives the result of a Facebook login for MainActivity. On success it makes the returned
 * access token the SDK's current token, then creates a new SessionHelper on the activity and runs
 * it. On cancel and on error it does the same three things: it clears IS_UPDATING_FB_TOKEN, shows
 * the fb_session_reconnected_error crouton for 2500 ms, and calls MainActivity.access$6300.
 */
package com.pelrora.mfamily.ui;

import com.carrotrocket.geozilla.R;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.pelrora.mfamily.preferences.PreferenceStore;
import com.pelrora.mfamily.utils.AppLog;
import com.pelrora.mfamily.utils.CroutonHelper;
import com.pelrora.mfamily.utils.CroutonStyle;

final class MainActivity$1 implements FacebookCallback {
    final /* synthetic */ MainActivity activity;

    MainActivity$1(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onSuccess(Object loginResult) {
        LoginResult result = (LoginResult) loginResult;
        String tag = MainActivity.TAG;
        new StringBuilder("FB login success \n").append(result.toString());
        AppLog.log(tag);
        // This replaces the SDK-wide current token, so later AccessToken.getCurrentAccessToken
        // calls return this one.
        AccessToken.setCurrentAccessToken(result.getAccessToken());
        MainActivity mainActivity = this.activity;
        // The new helper is stored in the activity's sessionHelper field before execute is called
        // on it.
        mainActivity.sessionHelper = new SessionHelper(mainActivity);
        mainActivity = this.activity;
        // The three Void arguments are all null and carry no data.
        mainActivity.sessionHelper.execute(new Void[]{(Void) null, null, null});
    }

    @Override
    public final void onCancel() {
        AppLog.log(MainActivity.TAG);
        // Clearing the flag here and in onError means a failed or abandoned login does not leave
        // the token update marked as in progress.
        PreferenceStore.putBoolean("IS_UPDATING_FB_TOKEN", false);
        CroutonHelper.show(this.activity.context, this.activity.getString(R.string.fb_session_reconnected_error), 2500, CroutonStyle.ERROR);
        MainActivity.access$6300(this.activity);
    }

    @Override
    public final void onError(FacebookException facebookException) {
        AppLog.log(MainActivity.TAG);
        PreferenceStore.putBoolean("IS_UPDATING_FB_TOKEN", false);
        CroutonHelper.show(this.activity.context, this.activity.getString(R.string.fb_session_reconnected_error), 2500, CroutonStyle.ERROR);
        MainActivity.access$6300(this.activity);
    }
}
