/*
 * Click listener that forwards taps to onInterestedClick, casting the clicked view to TextView.
 */
package com.pelrora.mfamily.ui.fragments.wearables

import android.view.View
import android.widget.TextView

class InterestedClickListener(private val fragment: IntroducingWearablesFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        IntroducingWearablesFragment.onInterestedClick(fragment, v as TextView)
    }
}
