/*
 * Only onAnimationEnd acts. It hides the close button, zeroes the address field's end padding and
 * puts the fragment's place name back into the field.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import android.animation.Animator
import android.view.View
import com.pelrora.mfamily.utils.AppUtils

class SearchPanelAnimatorListener(val fragment: LocationReminderFragment) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
        // ignore
    }

    override fun onAnimationStart(animation: Animator) {
        // ignore
    }

    override fun onAnimationEnd(animation: Animator) {
        fragment.searchClose.visibility = View.GONE
        // On API 17 and newer the relative form clears the end side, which also holds in
        // right-to-left layouts; older versions zero the right padding.
        if (AppUtils.isJellyBeanMr1OrNewer()) {
            fragment.addressEditText.setPaddingRelative(fragment.addressEditText.paddingStart, fragment.addressEditText.paddingTop, 0, fragment.addressEditText.paddingBottom)
        } else {
            fragment.addressEditText.setPadding(fragment.addressEditText.paddingLeft, fragment.addressEditText.paddingTop, 0, fragment.addressEditText.paddingBottom)
        }
        fragment.addressEditText.setText(fragment.placeName)
    }

    override fun onAnimationRepeat(animation: Animator) {
        // ignore
    }
}
