package com.pelrora.mfamily.ui.fragments.wearables

import android.view.View
import com.pelrora.mfamily.utils.Navigator

/**
 * Needs the fragment to be attached, since it passes the fragment's activity.
 */
class TwitterClickListener(private val fragment: IntroducingWearablesFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        Navigator.shareOnTwitter(fragment.activity, false)
    }
}
