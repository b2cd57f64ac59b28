/*
 * Empties the fragment's address field whenever its view is clicked.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import android.view.View

class ClearClickListener(val fragment: LocationReminderFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        fragment.addressEditText.setText("")
    }
}
