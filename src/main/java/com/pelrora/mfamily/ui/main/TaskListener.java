/*
 * When task sync finishes, posts TaskUpdateRunnable with the bundle to the UI thread, but only
 * when SHOW_TASK_DIALOG is true. Item changes are ignored.
 */
package com.pelrora.mfamily.ui.main;

import android.os.Bundle;

import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.storage.model.TaskItem;

import java.util.List;

final class TaskListener implements ItemListener<TaskItem>{
    final MainPresenter presenter;

    TaskListener(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSyncFinished(Bundle bundle) {
        // A missing key reads as false, so only an explicit true triggers the task.
        if(bundle.getBoolean("SHOW_TASK_DIALOG", false)) {
            presenter.runOnUi(new TaskUpdateRunnable(this, bundle));
        }
    }

    @Override
    public void onItemsChanged(List<TaskItem> list, Bundle bundle) {
        // No action.
    }
}
