/*
 * Reacts to map camera moves for the reminder fragment. The first change only marks the camera as
 * moved and recenters on the reminder. Each later change copies the camera target into the
 * reminder's coordinates and warns when offline. Then, depending on the fragment's search flags,
 * it clears a selected place and passes the position on for an address lookup.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import com.carrotrocket.geozilla.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.pelrora.mfamily.utils.NetworkUtils
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.SnackbarHelper

class CameraChangeListener(val fragment: LocationReminderFragment) : GoogleMap.OnCameraChangeListener {
    override fun onCameraChange(position: CameraPosition) {
        if (!fragment.isCameraMoved) {
            fragment.markCameraMoved()
            fragment.moveCameraToReminder()
        } else {
            fragment.locationReminder.latitude = position.target.latitude
            fragment.locationReminder.longitude = position.target.longitude

            if (!NetworkUtils.isNetworkAvailable(fragment.context)) {
                SnackbarHelper.showMessage(fragment.activity, fragment.getString(R.string.no_internet_connection), 2500, NoticeType.WARNING)
            }

            if (fragment.shouldSearchAddress && fragment.isPlaceSelected) {
                fragment.clearPlaceSelected()
            }
            // isAdded keeps a detached fragment from being called, and no lookup happens while the
            // search panel is open.
            if (fragment.isAdded && fragment.shouldSearchAddress && !fragment.isSearchShown) {
                fragment.onCameraChanged(position)
            }
            // When the flag was off, this change skips the lookup and only sets the flag.
            if (!fragment.shouldSearchAddress) {
                fragment.setShouldSearchAddress()
            }
        }
    }
}
