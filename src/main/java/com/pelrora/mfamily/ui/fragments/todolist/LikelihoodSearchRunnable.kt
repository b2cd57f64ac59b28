/*
 * Asks the location controller for the current place. When not connected, it posts a warning
 * runnable to the fragment's handler instead.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import com.pelrora.mfamily.utils.AppForegroundTracker

class LikelihoodSearchRunnable(val fragment: LocationReminderFragment) : Runnable {

    override fun run() {
        if (!AppForegroundTracker.getInstance().isConnected) {
            fragment.handler.post(LikelihoodSearchErrorRunnable(this))
            return
        }
        fragment.locationController.getCurrentPlace(fragment)
    }
}
