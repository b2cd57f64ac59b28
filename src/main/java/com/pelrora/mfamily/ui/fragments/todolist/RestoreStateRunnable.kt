/*
 * Applies a saved bundle once the fragment is added. With the save key, it dismisses progress,
 * shows the updated popup and goes back. With the refresh key and search closed, it sets the
 * search flag and selects the current user's location.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import android.os.Bundle

class RestoreStateRunnable(val fragment: LocationReminderFragment,
                           val bundle : Bundle?) : Runnable {
    override fun run() {
        if (fragment.isAdded) {
            if (bundle != null && bundle.containsKey(LocationReminderFragment.saveTodoTaskKey)) {
                fragment.progressDialog.dismiss()
                fragment.showTaskUpdatedPopup()
                fragment.mapHost.goBack()
            } else if (bundle != null && bundle.containsKey(LocationReminderFragment.refreshLocationKey) && !fragment.isSearchShown) {
                fragment.setShouldSearchAddress()
                val location = fragment.locationController.getLocationForUser(fragment.userController.currentUser.networkId)
                fragment.selectLocation(location)
            }
            // This runs whenever the fragment is added, whatever the bundle holds, so the search
            // adapter gets the user's location.
            val location = fragment.locationController.getLocationForUser(fragment.userController.currentUser.networkId)
            fragment.searchAdapter?.updateLocation(location)
        }
    }
}
