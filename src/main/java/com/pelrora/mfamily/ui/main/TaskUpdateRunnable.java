/*
 * Shows a dialog about a task change, built from the extras of a notification. The title depends
 * on the task status, and the body comes from AppUtils for the task name, user name and status. A
 * View button opens the task through TaskViewListener with both ids. Nothing is shown if the
 * presenter has no activity.
 */
package com.pelrora.mfamily.ui.main;

import android.os.Bundle;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.utils.AppUtils;

final class TaskUpdateRunnable implements Runnable {

    private final TaskListener presenter;
    private final Bundle extras;

    @Override
    public void run() {
        final TaskListener p = this.presenter;
        Bundle extras = this.extras;
        if (p.presenter.hasActivity()) {
            final MainActivityHelper h = p.presenter.getMainActivityHelper();
            // Missing names default to empty strings and missing ids to -1.
            String taskName = extras.getString("TASK_NAME", "");
            String userName = extras.getString("USER_NAME", "");
            final long taskPrimaryId = extras.getLong("TASK_PRIMARY_ID", -1);
            final long taskNetworkId = extras.getLong("TASK_NETWORK_ID", -1);
            int statusId = extras.getInt("TASK_STATUS", -1);

            DialogBuilder dialogBuilder = new DialogBuilder(h);
            int title = R.string.task_updated;
            // Status 100 keeps the generic task_updated title. Any other value is used as an
            // ordinal into TaskStatus, so it must lie within values(); for example, the ordinal of
            // COMPLETED yields task_completed.
            if (statusId != 100) {
                // Statuses without a case also keep task_updated.
                switch (TaskItem.TaskStatus.values()[statusId]) {
                    case OPENED:
                        title = R.string.new_task;
                        break;
                    case COMPLETED:
                        title = R.string.task_completed;
                        break;
                    case REOPENED:
                        title = R.string.task_reopened;
                        break;
                    case DELETED:
                        title = R.string.task_deleted;
                        break;
                    case REASSIGNED:
                        title = R.string.task_reassigned;
                        break;
                }
            }
            dialogBuilder.setTitle(title)
                    .setContent(AppUtils.wrapWithDirectionMark(
                            (CharSequence) AppUtils.getTaskStatusMessage(h, taskName, userName, statusId)))
                    .setPositiveText(R.string.view)
                    .setPositiveListener(new TaskViewListener(h, taskNetworkId, taskPrimaryId))
                    .build().show();
        }
    }

    TaskUpdateRunnable(TaskListener presenter, Bundle extras) {
        this.presenter = presenter;
        this.extras = extras;
    }
}
