/*
 * Animation that shrinks a view's layout height from a start value toward zero and hides the view
 * on the last frame.
 */
package com.pelrora.mfamily.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseAnimation extends Animation {
    final View view;
    final int startHeight;

    CollapseAnimation(View v, int startHeight) {
        view = v;
        this.startHeight = startHeight;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // On the final frame the view is set to GONE and its height is not set to zero, so the
        // height keeps the value from the frame before.
        if (interpolatedTime == 1) {
            view.setVisibility(View.GONE);
        } else {
            // The height falls linearly; for example, with startHeight 200 at interpolatedTime
            // 0.25 it is 200 - 50 = 150.
            int newHeight = (startHeight - (int) (startHeight * interpolatedTime));
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
