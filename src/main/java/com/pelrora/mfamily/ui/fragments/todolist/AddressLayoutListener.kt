/*
 * Runs once after the view's first layout pass: it unregisters itself, then calls showSearchPanel
 * with isSearch false.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import android.os.Build
import android.view.View
import android.view.ViewTreeObserver

class AddressLayoutListener(val fragment: LocationReminderFragment,
                            val view : View) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.viewTreeObserver.removeGlobalOnLayoutListener(this)
        } else {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }

        // The panel opens only while the reminder has no place name yet.
        if (fragment.locationReminder.placeName == null) {
            fragment.showSearchPanel(isSearch = false)
        }
    }
}
