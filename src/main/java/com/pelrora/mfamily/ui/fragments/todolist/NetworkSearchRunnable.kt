/*
 * Sends the address field's current text to the location controller for autocomplete predictions.
 * When not connected, it posts a warning runnable to the handler instead.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import com.pelrora.mfamily.utils.AppForegroundTracker

class NetworkSearchRunnable(val fragment: LocationReminderFragment) : Runnable {

    override fun run() {
        if (!AppForegroundTracker.getInstance().isConnected) {
            fragment.handler.post(NetworkSearchErrorRunnable(this))
            return
        }
        fragment.locationController.autocompletePredictions(fragment.addressEditText.text.toString(), fragment)
    }
}
