/*
 * Forwards each click on its view to WatchShippingInfoFragment.onConfirmClicked for the fragment
 * given at construction.
 */
package com.pelrora.mfamily.ui.fragments.wearables.watch

import android.view.View

internal class ConfirmClickListener(private val fragment: WatchShippingInfoFragment) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        WatchShippingInfoFragment.onConfirmClicked(fragment)
    }
}
