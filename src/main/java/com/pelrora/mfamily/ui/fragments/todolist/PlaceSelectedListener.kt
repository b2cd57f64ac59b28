/*
 * Handles the place-details result for one list item. On success it stores the place's coordinates
 * on the item, then passes the item to the fragment.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import com.carrotrocket.geozilla.R
import com.google.android.gms.location.places.Place
import com.pelrora.mfamily.chat.PlaceSelectionListener
import com.pelrora.mfamily.ui.adapters.listitem.PlaceItem2
import com.pelrora.mfamily.utils.showWarning

class PlaceSelectedListener(val fragment: LocationReminderFragment,
                            val item: PlaceItem2) : PlaceSelectionListener {
    override fun onPlaceSelected(placeInfo: Place) {
        item.latLng = placeInfo.latLng
        fragment.selectPlaceItem(item)
    }

    /**
     * This callback carries an error; it only shows a warning and leaves the item untouched.
     */
    override fun onLabelSelected(placeId: String, error: String) {
        showWarning(fragment, R.string.problem_to_load_place_info)
    }
}
