/*
 * Click handler that hides the main activity's circle list, whichever view was clicked.
 */
package com.pelrora.mfamily.ui.main;

import android.view.View;

final class MenuClickListener implements View.OnClickListener
{
    private final MainActivity activity;

    MenuClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.hideCircleList();
    }
}
