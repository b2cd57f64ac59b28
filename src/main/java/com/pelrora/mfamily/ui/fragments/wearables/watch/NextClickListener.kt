/*
 * Forwards each click to WearablesQuantityFragment.onNextClicked for the fragment given at
 * construction.
 */
package com.pelrora.mfamily.ui.fragments.wearables.watch

import android.view.View

internal class NextClickListener(private val fragment: WearablesQuantityFragment) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        WearablesQuantityFragment.onNextClicked(fragment)
    }
}
