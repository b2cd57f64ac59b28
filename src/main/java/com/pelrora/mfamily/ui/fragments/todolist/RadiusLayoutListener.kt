/*
 * Runs once after the map circle's layout. It turns the circle's size in dp into an offset and
 * adds it to each base zoom level, then applies the preset chosen by radiusIndex.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import android.os.Build
import android.view.ViewTreeObserver

class RadiusLayoutListener(val fragment: LocationReminderFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            fragment.mapCircle.viewTreeObserver.removeGlobalOnLayoutListener(this)
        } else {
            fragment.mapCircle.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }

        fun getMapCircleCorrectSize(): Float {
            // Takes the smaller of the width and the height minus vertical padding, so the size
            // fits both ways.
            val correctSize = Math.min(fragment.mapCircle.width, fragment.mapCircle.height - fragment.mapCircle.paddingTop - fragment.mapCircle.paddingBottom).toFloat()
            return correctSize
        }

        var dp = getMapCircleCorrectSize() / fragment.resources.displayMetrics.density

        dp /= LocationReminderFragment.REQUEST_CODE

        // zoomLevels must be non-null and at least as long as zoomLevelsByIndex, or this throws.
        for (i in 0..fragment.zoomLevelsByIndex.size - 1) {
            fragment.zoomLevelsByIndex[i] = fragment.zoomLevels!![i] + dp
        }

        // Indices 1 to 4 pick their own trigger. Any other index, including 0, falls back to
        // triggerOneHundredFiftyMetres.
        when (fragment.radiusIndex) {
            1 -> fragment.triggerFiveHundredMetres()

            2 -> fragment.triggerKm()

            3 -> fragment.triggerTwoKm()

            4 -> fragment.triggerFiveKm()

            else -> fragment.triggerOneHundredFiftyMetres()
        }
    }
}
