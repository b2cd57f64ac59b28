/*
 * Stateless click handler, kept as one shared instance, that opens Twitter from the activity
 * owning the clicked view.
 */
package com.pelrora.mfamily.ui.fragments.wearables;

import android.app.Activity;
import android.view.View;

import com.pelrora.mfamily.utils.Navigator;

final class InterestedTwitterClickListener implements View.OnClickListener {
    public static final InterestedTwitterClickListener INSTANCE;

    static {
        InterestedTwitterClickListener twitterClickListener = new InterestedTwitterClickListener();
        INSTANCE = twitterClickListener;
    }

    @Override
    public final void onClick(View view) {
        // The view's context must be an Activity, or this cast throws ClassCastException.
        Navigator.openTwitter((Activity) view.getContext(), true);
    }

    private InterestedTwitterClickListener() {
    }
}
