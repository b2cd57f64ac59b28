/*
 * Reacts to the local network broadcast that BroadcastHandlerFragment registers while an activity
 * is attached. It reads an integer code from NETWORK_BROADCAST_EXTRA_NAME and maps each code to
 * one reaction, mostly dialogs shown only while the fragment is in the foreground, plus a forced
 * redirect to sign-up. Unknown codes, and 0 for a missing extra, do nothing.
 */
package com.pelrora.mfamily.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.utils.CrashLogger;

final class NetworkReceiver extends BroadcastReceiver {
    final BroadcastHandlerFragment fragment;

    NetworkReceiver(BroadcastHandlerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Without an attached activity, none of the branches could show a dialog or redirect, so
        // the broadcast is dropped.
        if (intent == null || fragment.getActivity() == null) {
            return;
        }

        if (!"com.pelrora.mfamily.NETWORK_BROADCAST_ACTION".equals(intent.getAction())) {
            return;
        }

        int action = intent.getIntExtra("NETWORK_BROADCAST_EXTRA_NAME", 0);

        switch (action) {
            // Code 8 records WAS_WRONG_TIME_DIALOG_SHOWN only when the dialog was shown in the
            // foreground.
            case 8:
                if (fragment.isInForeground()) {
                    Dialogs.createDateTimeDialog(fragment.getMainActivityHelper()).show();
                    AppPreferences.setBoolean("WAS_WRONG_TIME_DIALOG_SHOWN", true);
                }
                break;
            // Code 4 runs whatever the foreground state: it sets
            // NEED_TO_SHOW_SESSION_EXPIRED_DIALOG and redirects to sign-up.
            case 4:
                AppPreferences.setBoolean("NEED_TO_SHOW_SESSION_EXPIRED_DIALOG", true);
                fragment.getActivity().redirectToSignUp();
                CrashLogger.logDebug("NetworkBroadcastReceiver");
                break;
            case 3:
                CrashLogger.logDebug("NetworkBroadcastReceiver");
                if (fragment.isInForeground() && AppPreferences.getBoolean("SHOULD_UPDATE_FB_TOKEN", false) && !AppPreferences.getBoolean("IS_UPDATING_FB_TOKEN", false)) {
                    return;
                }
                break;
            case 7:
                CrashLogger.logDebug("NetworkBroadcastReceiver");
                if (fragment.isInForeground()) {
                    Dialogs.createPremiumDialog((Context) fragment.getActivity());
                }
                break;
            case 2:
                CrashLogger.logDebug("NetworkBroadcastReceiver");
                if (fragment.isInForeground()) {
                    Dialogs.createUpdateAppDialog((Context) fragment.getActivity()).show();
                }
                break;
            case 5:
                CrashLogger.logDebug("NetworkBroadcastReceiver");
                long userIdRequested = intent.getLongExtra("USER_ID", 0);
                // A USER_ID of 0, which is also the default for a missing extra, skips the request
                // dialog.
                if (fragment.isInForeground() && userIdRequested != 0) {
                    UserItem user = fragment.userStore.getUserById(userIdRequested);
                    fragment.getMainActivityHelper().showLocationRequestDialog(user);
                }
                break;
            case 6:
                CrashLogger.logDebug("NetworkBroadcastReceiver");
                // Code 6 is the only dialog branch that does not check the foreground state, and
                // missing coordinates default to 0.
                long[] userIds = intent.getLongArrayExtra("USER_IDS");
                double latitude = intent.getDoubleExtra("LATITUDE", 0);
                double longitude = intent.getDoubleExtra("LONGITUDE", 0);
                String place = intent.getStringExtra("ADDRESS");
                fragment.getMainActivityHelper().showLocationDialog(userIds, longitude, latitude, place);
                break;
            default:
                break;
        }
    }
}
