/*
 * Forwards each click to PreorderWearablesFragment.onPreorderClicked for the fragment given at
 * construction.
 */
package com.pelrora.mfamily.ui.fragments.wearables.watch

import android.view.View

internal class PreorderClickListener(private val fragment: PreorderWearablesFragment) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        PreorderWearablesFragment.onPreorderClicked(fragment)
    }
}
