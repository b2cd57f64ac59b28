/*
 * Runnable that acts on its extras according to SENSOR_ITEM_TYPE. An InvitationItem with the
 * NEW_INVITATION start action goes to access$5100. A TaskItem with SHOW_TASK_DIALOG set goes to
 * access$6200. Anything else does nothing.
 */
package com.pelrora.mfamily.ui;

import android.os.Bundle;

import com.pelrora.mfamily.storage.model.InvitationItem;
import com.pelrora.mfamily.storage.model.TaskItem;

final class MainActivity$31 implements Runnable {
    final /* synthetic */ MainActivity activity;
    final /* synthetic */ Bundle val$extras;

    MainActivity$31(MainActivity mainActivity, Bundle bundle) {
        this.activity = mainActivity;
        this.val$extras = bundle;
    }

    @Override
    public final void run() {
        Class sensorItemType = (Class) this.val$extras.getSerializable("SENSOR_ITEM_TYPE");
        if (InvitationItem.class.equals(sensorItemType)) {
            String str = this.val$extras.getString(MainActivity.startActionKey);
            // The null check lets a missing start action fall through with no action taken.
            if (str != null && str.equals("NEW_INVITATION")) {
                MainActivity.access$5100(this.activity, this.val$extras);
            }
        } else if (TaskItem.class.equals(sensorItemType) && this.val$extras.getBoolean("SHOW_TASK_DIALOG", false)) {
            MainActivity.access$6200(this.activity, this.val$extras);
        }
    }
}
