/*
 * When a touch ends and search is closed, opens the search panel in search mode and clears the
 * field. Returning false leaves the event to the view.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import android.view.MotionEvent
import android.view.View

class SearchTouchListener(val fragment: LocationReminderFragment) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (event!!.action == MotionEvent.ACTION_UP && !fragment.isSearchShown) {
            fragment.setSearchSubmitted()
            fragment.showSearchPanel(isSearch = true)
            fragment.addressEditText.setText("")
        }
        return false
    }
}
