/*
 * Forwards each click to WearablesQuantityFragment.onPlusOneClicked, which raises deviceCount on
 * the fragment given here.
 */
package com.pelrora.mfamily.ui.fragments.wearables.watch

import android.view.View

internal class PlusOneClickListener(private val fragment: WearablesQuantityFragment) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        WearablesQuantityFragment.onPlusOneClicked(fragment)
    }
}
