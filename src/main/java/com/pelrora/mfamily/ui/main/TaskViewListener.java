package com.pelrora.mfamily.ui.main;

import android.view.View;

/**
 * The "view" button of a task-status dialog: shows the task on the to-do screen.
 */
final class TaskViewListener implements View.OnClickListener {
    private final MainActivityHelper helper;
    private final long taskNetworkId;
    private final long taskPrimaryId;

    /**
     * Both ids are fixed when the dialog is built and are passed unchanged to showTaskNotification
     * on every click.
     */
    TaskViewListener(MainActivityHelper helper, long taskNetworkId, long taskPrimaryId) {
        this.helper = helper;
        this.taskNetworkId = taskNetworkId;
        this.taskPrimaryId = taskPrimaryId;
    }

    @Override
    public final void onClick(View v) {
        helper.showTaskNotification(taskNetworkId, taskPrimaryId);
    }
}
