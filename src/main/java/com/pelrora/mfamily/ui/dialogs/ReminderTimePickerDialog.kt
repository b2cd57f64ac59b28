/*
 * Time picker dialog that tracks the chosen hour and minute itself and, when the positive button
 * is pressed, checks them against an allowed window before letting the platform deliver the time.
 * The constructor hooks the platform's internal picker so onTimeChanged keeps hour and minute
 * current; setMinTime raises the lower bound and setWrongTimeCallback supplies the action run on
 * rejection.
 */
package com.pelrora.mfamily.ui.dialogs

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.TimePicker
import com.carrotrocket.geozilla.R
import java.text.DateFormat
import java.util.Calendar

class ReminderTimePickerDialog(context: Context, callback: TimePickerDialog.OnTimeSetListener,
                               hour: Int, minute: Int,
                               is24HourView: Boolean)
    : TimePickerDialog(context, R.style.DialogTheme, callback, hour, minute, is24HourView) {

    private val calendar: Calendar
    private val timeFormat: DateFormat

    private var hour: Int
    private var minute: Int

    private var minHour: Int = 0
    private var minMinute: Int = 0

    private var maxHour: Int = 0
    private var maxMinute: Int = 0

    private var wrongTimeCallback: ActionCallback? = null

    init {
        // Defaults of -1 and 25 lie outside 0 to 23, so every picker time passes until setMinTime
        // is called.
        this.minHour = -1
        this.minMinute = -1
        this.maxHour = 25
        this.maxMinute = 25
        calendar = Calendar.getInstance()
        this.hour = hour
        this.minute = minute
        this.timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
        // Listen to the picker's changes through the hidden platform field
        try {
            // Any failure here is swallowed, leaving hour and minute at the constructor values
            // unless onTimeChanged is called in some other way.
            val superclass = javaClass.superclass
            val mTimePickerField = superclass
                    .getDeclaredField("mTimePicker")
            mTimePickerField.isAccessible = true
            val mTimePicker = mTimePickerField.get(this) as TimePicker
            mTimePicker.setOnTimeChangedListener(this)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Use this method to set the earliest reminder.
     *
     * @param hour   Hour of earliest reminder.
     * @param minute Minute of earliest reminder.
     */
    fun setMinTime(hour: Int, minute: Int) {
        this.minHour = hour
        this.minMinute = minute
    }


    fun setWrongTimeCallback(wrongTimeCallback: ActionCallback) {
        this.wrongTimeCallback = wrongTimeCallback
    }

    /**
     * Keeps the latest picker values for the range check in onClick.
     */
    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
        hour = hourOfDay
        this.minute = minute
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            val hour = hour
            val minute = minute

            // Example with minimum 14:30: 14:10 fails since 10 is below 30, 15:00 passes on the
            // hour alone.
            val afterMinTime = hour > minHour || hour == minHour && minute >= minMinute
            val beforeMaxTime = hour <= maxHour && (hour != maxHour || minute <= maxMinute)

            // A time outside the allowed range is reported to the wrong time callback
            if (!(afterMinTime && beforeMaxTime)) {
                // A rejected time resets the picker and title to the chosen values, runs the
                // callback if set, and returns before super.onClick, so the time-set listener is
                // not notified.
                updateTime(this.hour, this.minute)
                calendar.set(Calendar.HOUR_OF_DAY, this@ReminderTimePickerDialog.hour)
                calendar.set(Calendar.MINUTE, this@ReminderTimePickerDialog.minute)
                setTitle(timeFormat.format(calendar.time))
                if (wrongTimeCallback != null) {
                    wrongTimeCallback!!.onAction()
                }
                dismiss()
                return
            }
        }
        super.onClick(dialog, which)
    }
}
