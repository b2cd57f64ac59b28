/*
 * Opens a time picker for one end of an interval when its time view is clicked. The picker starts
 * at endTime and takes startTime as its minimum. A chosen time goes back as seconds through
 * TimePickerCallback to the stored callback.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import android.text.format.DateFormat;
import android.view.View;

import com.pelrora.mfamily.ui.dialogs.ReminderTimePickerDialog;
import com.pelrora.mfamily.utils.model.TimeOfDay;

final class IntervalClickListener implements View.OnClickListener {

    private final ClassroomModeFragment fragment;

    /**
     * Seconds values captured when the listener was bound; for the start picker, startTime is 0
     * and endTime is the current start.
     */
    private final int startTime, endTime;

    private final TimeChosenCallback callback;


    IntervalClickListener(ClassroomModeFragment fragment, int startTime, int endTime, TimeChosenCallback callback) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.endTime = endTime;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {

        ClassroomModeFragment f = fragment;

        TimeOfDay start, end;

        // Both values are converted with the device's 12/24-hour setting, which the picker also
        // receives through end.is24Hour().
        start = new TimeOfDay(startTime, DateFormat.is24HourFormat(fragment.getContext()), false);
        end = new TimeOfDay(endTime, DateFormat.is24HourFormat(fragment.getContext()), false);

        ReminderTimePickerDialog timePickerDialog = new ReminderTimePickerDialog(f.getContext(), new TimePickerCallback(f, callback), end.getHour(), end.getMinute(), end.is24Hour());
        timePickerDialog.setWrongTimeCallback(new DialogCloseCallback(f));
        timePickerDialog.setMinTime(start.getHour(), start.getMinute());
        timePickerDialog.show();
    }
}
