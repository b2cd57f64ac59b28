/*
 * Receiver that looks up the task named by the TASK_KEY extra in the task DAO and, if that task
 * exists, calls access$4900 with its id and name. Intents without the extra, or with an id that
 * has no task, do nothing beyond logging.
 */
package com.pelrora.mfamily.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.utils.AppLog;

final class MainActivity$44 extends BroadcastReceiver {
   final MainActivity activity;

   MainActivity$44(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      AppLog.log(MainActivity.TAG);
      if(intent.hasExtra("TASK_KEY")) {
         long taskId = intent.getLongExtra("TASK_KEY", -1L);
         TaskItem task = (TaskItem)this.activity.taskDao.getItem(taskId);
         if(task != null) {
            MainActivity.access$4900(this.activity, task.getId(), task.getName());
         }
      }

   }
}
