/*
 * Turns a task reminder broadcast into a notification. It needs a current user and a task id under
 * TASK_KEY that resolves to a stored task, and returns silently otherwise. The task becomes the
 * current task. The notification names the task, carries its author's user item, opens
 * MainActivity with the task's primary id, and is shown only while MainActivity is not active.
 */
package com.pelrora.mfamily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.TaskController;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.NotificationHelper;
import com.pelrora.mfamily.utils.NotificationType;

public final class TaskBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLogger.logIntent("TaskBroadcastReceiver", intent);
        UserManager userManager = ControllersProvider.getInstance().getUserController();
        if (userManager.findCurrentUser(true) == null) {
            return;
        }
        TaskController taskController = ControllersProvider.getInstance().getTaskController();
        if (intent == null) {
            return;
        }
        // A missing extra gives -1, which still goes to findById; a null result ends the call.
        long findById = intent.getLongExtra("TASK_KEY", -1L);
        TaskItem taskItem = taskController.findById(findById);
        if (taskItem == null) {
            return;
        }

        AppLogger.logTask("TaskBroadcastReceiver#onReceive, contain task item: %s", taskItem);

        String text = context.getString(R.string.remember_to_format, taskItem.getName());
        Intent notificationIntent = MainActivity.createIntentWithPushId(context, "TODO_TASK", "TASK_TIME_REMINDER_ACTION");
        notificationIntent.putExtra("TASK_PRIMARY_ID", taskItem.getId());
        // Set before the activity check, so it happens even when no notification is shown.
        TaskController.setCurrentTask(taskItem);

        if (!MainActivity.isActive) {
            NotificationHelper.getInstance().showNotification(context, text, notificationIntent, NotificationType.TODO_TASK_REMINDER, userManager.getUserById(taskItem.getAuthor()));
        }
    }
}
