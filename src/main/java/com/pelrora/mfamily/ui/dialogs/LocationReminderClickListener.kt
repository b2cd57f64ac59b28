/*
 * Click handler bound to one location reminder: a click hands that reminder to the dialog's
 * openLocationReminder.
 */
package com.pelrora.mfamily.ui.dialogs

import android.view.View
import com.pelrora.mfamily.storage.model.LocationReminder
import com.pelrora.mfamily.ui.views.SafeClickListener

class LocationReminderClickListener(
    private val reminder: LocationReminder,
    private val dialog: CreateTaskDialog
) : SafeClickListener() {

    override fun onSafeClick(v: View) = dialog.openLocationReminder(reminder)
}
