/*
 * Shows suggestion tips from local SHOW_TIP_ACTION broadcasts and prepares a location task from
 * one. Tip type 0 builds a tip naming a user and a place, with a decline label and a create-task
 * label; the create-task listener gets this receiver, the user id and the place name.
 * createLocationTask turns those same two values into a new task assigned to that user, with an
 * arrival reminder at the user's current location. It stores the task and reminder as
 * TaskController's current ones and opens CreateTaskDialog.
 */
package com.pelrora.mfamily.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.TaskController;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.LocationReminder;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.ui.dialogs.CreateTaskDialog;
import com.pelrora.mfamily.ui.dialogs.FromSource;
import com.pelrora.mfamily.ui.notices.ToastTip;
import com.pelrora.mfamily.utils.SnackbarHelper;

final class TipReceiver extends BroadcastReceiver {
    final BroadcastHandlerFragment fragment;

    TipReceiver(BroadcastHandlerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing TIP_TYPE gives -1, and every type other than 0 is ignored.
        int tipType = intent.getIntExtra("TIP_TYPE", -1);

        switch (tipType) {
            case 0:
                long userId = intent.getLongExtra("USER_ID", 0);
                long placeId = intent.getLongExtra("PLACE_ID", 0);
                // Both ids default to 0 when missing, so a tip is shown only when both extras
                // carry non-zero values.
                if (userId == 0 || placeId == 0) {
                    return;
                }

                String userName = fragment.userStore.getDisplayName(userId);
                String placeName = intent.getStringExtra("PLACE_NAME");
                // The resource string is formatted with the user's display name first and the
                // place name second.
                String tipText = fragment.getString(R.string.user_near_walmart, userName, placeName);
                String noThanks = fragment.getString(R.string.no_thanks);
                String createTaskStr = fragment.getString(R.string.create_task);
                TipCreateTaskListener createTaskListener = new TipCreateTaskListener(this, userId, placeName);
                ToastTip toastTip = new ToastTip(tipText, R.drawable
                        .illustation_tip_blue_share_with_your_cirlcle, noThanks, createTaskStr, createTaskListener);
                SnackbarHelper.showTip(fragment.getActivity(), toastTip);
                break;
            default:
        }
    }

    final void createLocationTask(long userId, String placeName) {
        ControllersProvider.getInstance();
        TaskItem task = TaskController.createOwnedTask();
        task.setAssignee(userId);
        final LocationItem locationItem = fragment.locationService.getLocationForUser(userId);
        // The reminder copies the user's current coordinates, uses a radius of 500 and the place
        // name from the tip, and fires on arrival.
        LocationReminder locationReminder = TaskController.createOwnedReminder();
        locationReminder.setLatitude(locationItem.getLatitude());
        locationReminder.setLongitude(locationItem.getLongitude());
        locationReminder.setRadius(500);
        locationReminder.setPlaceName(placeName);
        locationReminder.setType(LocationReminder.Type.ARRIVE);
        // Both current values are set before the dialog is created and shown.
        TaskController.setCurrentReminder(locationReminder);
        TaskController.setCurrentTask(task);
        CreateTaskDialog taskDialog
                = new CreateTaskDialog(fragment.getActivity(), FromSource.FROM_USER_CARD_FRAGMENT, false);
        taskDialog.show();
    }
}
