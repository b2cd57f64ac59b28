/*
 * Adapts the platform time-set event to TimeChosenCallback. The picked hour and minute become a
 * TimeOfDay that uses the device's 12/24-hour setting, and its toSeconds value is forwarded to the
 * callback.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.pelrora.mfamily.utils.model.TimeOfDay;

final class TimePickerCallback implements TimePickerDialog.OnTimeSetListener {

    private final ClassroomModeFragment fragment;

    private final TimeChosenCallback callback;


    TimePickerCallback(ClassroomModeFragment fragment, TimeChosenCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }


    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        TimeOfDay time = new TimeOfDay(hourOfDay, minute, DateFormat.is24HourFormat(fragment.getContext()), false);
        callback.onTimeChosen(time.toSeconds());
    }
}
