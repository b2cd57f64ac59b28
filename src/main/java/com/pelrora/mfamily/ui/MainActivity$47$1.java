/*
 * Click action that prepares a task and an arrival reminder for one user and then opens a card
 * dialog. It takes the task and the reminder from ItemRepository, assigns the task to userId,
 * centres the reminder on that user's last location and places it at placeName. Both are stored
 * back before the dialog is created.
 */
package com.pelrora.mfamily.ui;

import android.view.View;

import com.pelrora.mfamily.controllers.ControllerManager;
import com.pelrora.mfamily.controllers.ItemRepository;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.LocationReminder;
import com.pelrora.mfamily.storage.model.LocationReminder$Type;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.ui.dialogs.CardDialog;
import com.pelrora.mfamily.ui.dialogs.CardSource;

final class MainActivity$47$1 implements View.OnClickListener {
    final MainActivity$47 receiver;
    final long userId;
    final String placeName;

    MainActivity$47$1(MainActivity$47 mainActivity$47, long userId, String placeName) {
        this.receiver = mainActivity$47;
        this.userId = userId;
        this.placeName = placeName;
    }

    @Override
    public final void onClick(View view) {
        ControllerManager.getInstance().getController(TaskItem.class);
        TaskItem task = ItemRepository.getTask();
        task.setAssignee(this.userId);
        // The reminder's coordinates come from the activity's location controller; a null location
        // here throws before anything is stored back.
        LocationItem location = this.receiver.activity.locationController.getLastLocation(this.userId);
        LocationReminder reminder = ItemRepository.getReminder();
        reminder.setLatitude(location.getLatitude());
        reminder.setLongitude(location.getLongitude());
        // The radius is fixed at 500 and the type at ARRIVE whatever the tip was about.
        reminder.setRadius(500);
        reminder.setPlaceName(this.placeName);
        reminder.setType(LocationReminder$Type.ARRIVE);
        // Both objects are written back to ItemRepository before the dialog is created, with the
        // assignee already set to userId.
        ItemRepository.setReminder(reminder);
        ItemRepository.setTask(task);
        new CardDialog((MainActivity) this.receiver.activity.context, CardSource.FROM_USER_CARD_FRAGMENT).show();
    }
}
