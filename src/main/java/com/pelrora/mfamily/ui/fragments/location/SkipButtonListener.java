/*
 * Forwards skip button clicks to onSkipClicked, which flags the skip in the extras and opens the
 * main screen.
 */
package com.pelrora.mfamily.ui.fragments.location;

import android.view.View;

final class SkipButtonListener implements View.OnClickListener {
    private final LocationEnableActivity activity;

    SkipButtonListener(LocationEnableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSkipClicked();
    }
}
