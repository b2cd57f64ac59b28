/*
 * Restarts all geofences through GeofenceHelper whenever this receiver gets a broadcast; the
 * intent's action isn't checked.
 */
package com.pelrora.mfamily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrora.mfamily.utils.GeofenceHelper;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofenceHelper.INSTANCE.startAllGeofencing();
    }
}
