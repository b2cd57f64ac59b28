package com.pelrora.mfamily.utils;

import android.view.View;
import android.view.animation.Animation;

/**
 * Opens and closes a view by animating its height; the animation lasts one millisecond per dp.
 */
public final class ExpandAnimations {

    private ExpandAnimations() {
    }

    public static void expand(View view) {
        // Measures at the parent's width with unlimited height to get the fully open height; the
        // parent must already be laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetHeight = view.getMeasuredHeight();
        // Starts from 1 px: a height of 0 would not be laid out before the first frame.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        start(view, new ExpandAnimation(view, targetHeight), targetHeight);
    }

    public static void collapse(View view) {
        // Uses the last measured height, so the view must have been laid out.
        int startHeight = view.getMeasuredHeight();
        start(view, new CollapseAnimation(view, startHeight), startHeight);
    }

    private static void start(View view, Animation animation, int height) {
        // Duration in ms equals the height in dp: 300 px at density 2 lasts 150 ms.
        animation.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }
}
