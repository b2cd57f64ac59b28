/*
 * Animation that grows a view's layout height from zero toward a target height, then switches to
 * WRAP_CONTENT on the last frame.
 */
package com.pelrora.mfamily.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation extends Animation {
    final View view;
    final int targetHeight;

    ExpandAnimation(View v, int targetHeight) {
        view = v;
        this.targetHeight = targetHeight;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // Before the end the height is linear, so a target of 300 at 0.5 gives 150; at 1 the view
        // is sized to its own content.
        final int newHeight = (interpolatedTime == 1)
                ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) (targetHeight * interpolatedTime);
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
