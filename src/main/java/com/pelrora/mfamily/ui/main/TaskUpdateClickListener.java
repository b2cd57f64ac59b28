/*
 * Click listener holding one task; on click, the helper saves a copy stamped with the current time
 * and with the current user as the acting user.
 */
package com.pelrora.mfamily.ui.main;

import android.view.View;

import com.pelrora.mfamily.storage.model.TaskItem;

final class TaskUpdateClickListener implements View.OnClickListener {
    private final MainActivityHelper helper;
    private final TaskItem task;

    TaskUpdateClickListener(MainActivityHelper helper, TaskItem task) {
        this.helper = helper;
        this.task = task;
    }

    @Override
    public final void onClick(View v) {
        MainActivityHelper helper = this.helper;
        TaskItem task = this.task;
        helper.updateTask(task);
    }
}
