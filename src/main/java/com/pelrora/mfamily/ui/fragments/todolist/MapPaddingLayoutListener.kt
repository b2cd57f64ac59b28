/*
 * Runs once after the layout's first pass, then sets up the fragment's map. Every gesture except
 * scrolling is turned off, and the top padding sits below the layout and zoom component.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import android.os.Build
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

class MapPaddingLayoutListener(val fragment: LocationReminderFragment,
                               val layout: RelativeLayout) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            layout.viewTreeObserver.removeGlobalOnLayoutListener(this)
        } else {
            layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }

        if (fragment.map != null) {
            // Turning every gesture off first means only scrolling is re-enabled.
            fragment.map.uiSettings.setAllGesturesEnabled(false)
            fragment.map.uiSettings.isScrollGesturesEnabled = true
            // Example: a layout top of 100 px and a zoom bottom of 60 px give 160 px of top
            // padding.
            fragment.map.setPadding(0, layout.top + fragment.zoomComponent.bottom, 0, 0)
        }
    }
}
