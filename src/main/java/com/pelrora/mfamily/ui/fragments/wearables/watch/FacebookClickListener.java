/*
 * Shares to Facebook when its view is tapped by passing the owning WatchWellDoneFragment to
 * ShareUtils.shareOnFacebook, which receives the fragment itself rather than its activity.
 */
package com.pelrora.mfamily.ui.fragments.wearables.watch;

import android.view.View;

import com.pelrora.mfamily.utils.ShareUtils;

final class FacebookClickListener implements View.OnClickListener {
    /**
     * Kept for the listener's lifetime so each click shares from the same fragment.
     */
    final WatchWellDoneFragment fragment;

    FacebookClickListener(WatchWellDoneFragment watchWellDoneFragment) {
        this.fragment = watchWellDoneFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ShareUtils.shareOnFacebook(this.fragment);
    }
}
