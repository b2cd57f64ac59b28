/*
 * Click listener that calls Navigator.shareOnFacebook with the owning fragment and false on every
 * tap.
 */
package com.pelrora.mfamily.ui.fragments.wearables

import android.view.View
import com.pelrora.mfamily.utils.Navigator

class FacebookClickListener(private val fragment: IntroducingWearablesFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        Navigator.shareOnFacebook(fragment, false)
    }
}
