/*
 * Receiver that logs, reads the TASK_PRIMARY_ID extra and loads that task from the task DAO. When
 * a task is found, it calls access$5500 with the task and its name.
 */
package com.pelrora.mfamily.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.utils.AppLog;

final class MainActivity$45 extends BroadcastReceiver {
   final MainActivity activity;

   MainActivity$45(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      AppLog.log(MainActivity.TAG);
      if(intent.hasExtra("TASK_PRIMARY_ID")) {
         // hasExtra has already been checked, so the -1 default applies only if the extra is not
         // stored as a long. An id with no task yields null, and nothing further happens.
         long taskId = intent.getLongExtra("TASK_PRIMARY_ID", -1L);
         TaskItem task = (TaskItem)this.activity.taskDao.getItem(taskId);
         String tag = MainActivity.TAG;
         new StringBuilder("onReceive in taskItem: ").append(taskId).append(" ").append(task);
         AppLog.log(tag);
         if(task != null) {
            MainActivity.access$5500(this.activity, task, task.getName());
         }
      }

   }
}
