package com.pelrora.mfamily.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;

final class TaskTimeReceiver extends BroadcastReceiver {
    final BroadcastHandlerFragment fragment;

    TaskTimeReceiver(BroadcastHandlerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        CrashLogger.logDebug("MainActivityHelper");
        if (intent.hasExtra("TASK_KEY")) {
            long taskSecondaryId = intent.getLongExtra("TASK_KEY", -1);
            // Nothing appears when the extra is missing or no task matches.
            TaskItem taskItem = fragment.taskStore.findById(taskSecondaryId);
            if (taskItem != null) {
                MainActivityHelper mainActivityHelper = fragment.getMainActivityHelper();
                // The listener gets the id read back from the found task, not the key from the
                // broadcast.
                long taskPrimaryId = taskItem.getId();
                String taskName = taskItem.getName();
                // The builder takes the helper's activity, whereas TaskLocationReceiver passes the
                // helper itself.
                new DialogBuilder(mainActivityHelper.getActivity())
                        .setTitle(R.string.reminder)
                        .setContent(AppUtils.wrapWithDirectionMark((CharSequence) taskName))
                        .setPositiveText(R.string.view)
                        .setPositiveListener(new TodoListClickListener(mainActivityHelper, taskPrimaryId))
                        .build()
                        .show();
            }
        }
    }
}
