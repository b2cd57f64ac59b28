/*
 * Receives the result of loading a circle by pin. On success it looks the circle up by the
 * fragment's pin, stores it on the fragment and shows its details. On failure it posts
 * JoinCircleDoneRunnable to the UI thread.
 */
package com.pelrora.mfamily.ui.fragments.circle_details;

import com.pelrora.mfamily.chat.TransitionCallbacks;

final class JoinCircleCallback implements TransitionCallbacks {

    final JoinCircleDetailsFragment fragment;

    JoinCircleCallback(JoinCircleDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess() {
        fragment.circle = fragment.circleManager.findCircleByPin(fragment.circlePin);
        fragment.showCircleDetails();
    }

    @Override
    public final void onFailure() {
        fragment.activity.runOnUiThread(new JoinCircleDoneRunnable(this));
    }

    @Override
    public final void onComplete() {
        onFailure();
    }
}
