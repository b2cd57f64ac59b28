/*
 * Shows a reminder dialog for a location-triggered task when a local TASK_LOCATION_REMINDER_ACTION
 * broadcast arrives. The task is looked up by TASK_PRIMARY_ID in the fragment's task store, and
 * its name becomes the dialog body. Choosing remove hands the task to TaskUpdateClickListener.
 */
package com.pelrora.mfamily.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;

final class TaskLocationReceiver extends BroadcastReceiver {
    final BroadcastHandlerFragment fragment;

    TaskLocationReceiver(BroadcastHandlerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        CrashLogger.logDebug("MainActivityHelper");
        // A broadcast without this extra, or whose id matches no stored task, shows nothing.
        if (intent.hasExtra("TASK_PRIMARY_ID")) {
            long taskId = intent.getLongExtra("TASK_PRIMARY_ID", -1);
            TaskItem taskItem = fragment.taskStore.findById(taskId);
            new StringBuilder("onReceive in taskItem: ").append(taskId).append(" ").append(taskItem);
            CrashLogger.logDebug("MainActivityHelper");
            if (taskItem != null) {
                MainActivityHelper mainActivityHelper = fragment.getMainActivityHelper();
                String taskName = taskItem.getName();
                // Only the negative button gets a listener here, and the positive "remind next
                // time" button has none set. The builder takes the helper itself, whereas
                // TaskTimeReceiver passes the helper's activity.
                new DialogBuilder(mainActivityHelper)
                        .setTitle(R.string.reminder)
                        .setContent(AppUtils.wrapWithDirectionMark((CharSequence) taskName))
                        .setPositiveText(R.string.remind_next_time)
                        .setNegativeText(R.string.remove)
                        .setNegativeListener(new TaskUpdateClickListener(mainActivityHelper, taskItem))
                        .build()
                        .show();
            }
        }
    }
}
