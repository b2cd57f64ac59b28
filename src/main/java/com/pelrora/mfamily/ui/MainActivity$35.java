/*
 * Click listener that pushes a task update through the task DAO using a copy, so the TaskItem
 * captured at construction is not modified.
 */
package com.pelrora.mfamily.ui;

import android.os.Bundle;
import android.view.View;

import com.pelrora.mfamily.controllers.ItemRepository;
import com.pelrora.mfamily.preferences.PreferenceStore;
import com.pelrora.mfamily.storage.model.TaskItem;

final class MainActivity$35 implements View.OnClickListener {
   final MainActivity activity;
   final TaskItem task;

   MainActivity$35(MainActivity activity, TaskItem task) {
      this.activity = activity;
      this.task = task;
   }

   @Override
   public final void onClick(View view) {
      TaskItem copy = ItemRepository.copyTask(this.task);
      // The network id is set explicitly on the copy, so the update refers to the same task record
      // whatever copyTask carries over.
      copy.setNetworkId(this.task.getNetworkId());
      copy.setUpdateTimestamp(PreferenceStore.getCurrentTimestamp());
      copy.setActionUserId(this.activity.userController.getOwner().getNetworkId());
      this.activity.taskDao.updateTask(copy, null, new Bundle(), true);
   }
}
