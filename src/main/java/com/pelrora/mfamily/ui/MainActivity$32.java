package com.pelrora.mfamily.ui;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import com.pelrora.mfamily.storage.model.NotificationItem;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.ui.fragments.todolist.TodoListFragment;

final class MainActivity$32 implements View.OnClickListener {
    final /* synthetic */ MainActivity activity;
    final /* synthetic */ long val$noteId;
    final /* synthetic */ long val$taskId;

    MainActivity$32(MainActivity mainActivity, long j, long j2) {
        this.activity = mainActivity;
        this.val$taskId = j;
        this.val$noteId = j2;
    }

    @Override
    public final void onClick(View v) {
        // A value of -1 means the id is absent. The task id is preferred over the note id, and
        // when both are -1 nothing is marked read.
        if (this.val$taskId != -1L) {
            this.activity.notificationController.markReadById(this.val$taskId, NotificationItem.NotificationType.TASK);
        } else if (this.val$noteId != -1L) {
            this.activity.notificationController.markReadByNoteId(this.val$noteId, NotificationItem.NotificationType.TASK);
        }
        Fragment fragment = this.activity.getFragment(0);
        if (fragment == null || !(fragment instanceof TodoListFragment)) {
            this.activity.switchTo(Tab.TODO_LIST, TodoListFragment.newInstance(true, this.val$noteId, this.val$taskId), true);
        } else {
            // The task is looked up by note id first, with the task id as the fallback.
            TaskItem task = (TaskItem) this.activity.taskDao.findByNoteId(this.val$noteId);
            if (task == null) {
                task = (TaskItem) this.activity.taskDao.findById(this.val$taskId);
            }
            ((TodoListFragment) fragment).showTask(task, true);
        }
        if (this.activity.isMenuVisible()) {
            this.activity.drawerLayout.closeDrawer(Gravity.START);
        }
    }
}
