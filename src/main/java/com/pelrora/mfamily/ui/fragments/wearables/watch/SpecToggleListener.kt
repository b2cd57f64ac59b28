/*
 * Handles taps on the technical specification header: it chooses between ToastHelper.hide and
 * ToastHelper.show from the spec view's current visibility, records a flag on the fragment, then
 * picks the arrow icon from that flag.
 */
package com.pelrora.mfamily.ui.fragments.wearables.watch

import android.view.View
import android.widget.ImageView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.ui.views.WearablesTechnicalSpec
import com.pelrora.mfamily.utils.ToastHelper

internal class SpecToggleListener(private val fragment: PreorderWearablesFragment,
                                  private val spec: WearablesTechnicalSpec,
                                  private val arrow: ImageView) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        // A visible spec sets the flag true before hide; any other visibility, invisible or gone,
        // sets it false before show.
        if (spec.visibility == View.VISIBLE)
        {
            PreorderWearablesFragment.setSpecExpanded(fragment, true)
            ToastHelper.hide(spec)
        } else
        {
            PreorderWearablesFragment.setSpecExpanded(fragment, false)
            ToastHelper.show(spec)
        }

        // True gives arrow_down_dark and false gives arrow_up_dark.
        if (PreorderWearablesFragment.isSpecExpanded(fragment))
        {
            arrow.setImageResource(R.drawable.arrow_down_dark)
        } else
        {
            arrow.setImageResource(R.drawable.arrow_up_dark)
        }
    }
}
