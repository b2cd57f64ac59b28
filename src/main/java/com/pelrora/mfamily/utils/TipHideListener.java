/*
 * Animation listener for the plain tip; when the slide-out ends it empties the tip container,
 * removing every view it holds.
 */
package com.pelrora.mfamily.utils;

import android.view.ViewGroup;
import android.view.animation.Animation;

import com.pelrora.mfamily.ui.notices.AnimationAdapter;

final class TipHideListener extends AnimationAdapter {
    final ViewGroup group;
    TipHideListener(ViewGroup container) {
        this.group = container;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        group.removeAllViews();
    }
}
