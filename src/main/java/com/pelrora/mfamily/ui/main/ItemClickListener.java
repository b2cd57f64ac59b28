/*
 * Click handler that asks the main activity to toggle the drop-down for one action bar item,
 * anchored to the given view. The clicked view passed to onClick is not used.
 */
package com.pelrora.mfamily.ui.main;

import android.view.View;

import com.pelrora.mfamily.ui.views.ActionBarItem;

final class ItemClickListener implements View.OnClickListener
{
    private final MainActivity activity;
    private final ActionBarItem    popupView;
    private final View         anchorView;

    ItemClickListener(MainActivity activity, ActionBarItem popupView, View anchorView)
    {
        this.activity = activity;
        this.popupView = popupView;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(View v)
    {
        activity.toggleDropDown(popupView, anchorView);
    }
}
