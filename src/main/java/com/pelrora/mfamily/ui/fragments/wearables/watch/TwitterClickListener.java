/*
 * Shares to Twitter when its view is tapped by handing the owning fragment's activity to
 * ShareUtils.shareOnTwitter.
 */
package com.pelrora.mfamily.ui.fragments.wearables.watch;

import android.view.View;

import com.pelrora.mfamily.utils.ShareUtils;

final class TwitterClickListener implements View.OnClickListener {
    final WatchWellDoneFragment fragment;

    TwitterClickListener(WatchWellDoneFragment watchWellDoneFragment) {
        this.fragment = watchWellDoneFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The activity is read at click time, so a fragment that is no longer attached passes null
        // here.
        ShareUtils.shareOnTwitter(this.fragment.getActivity());
    }
}
