/*
 * Animates a panel's content view height linearly between two values by rewriting its layout
 * height on each animation frame.
 */
package com.pelrora.mfamily.ui.views;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation extends Animation {
    final ExpandablePanel panel;
    private int startHeight;
    private int deltaHeight;

    private ExpandAnimation(ExpandablePanel expandablePanel) {
        this.panel = expandablePanel;
    }

    /**
     * The difference is stored instead of the end height. A negative delta shrinks the view.
     */
    public ExpandAnimation(ExpandablePanel expandablePanel, int startHeight, int endHeight) {
        this(expandablePanel);
        this.startHeight = startHeight;
        this.deltaHeight = endHeight - startHeight;
    }

    @Override
    protected final void applyTransformation(float progress, Transformation transformation) {
        View view = ExpandablePanel.getContentView(this.panel);
        ViewGroup.LayoutParams layoutParams2 = view != null ? view.getLayoutParams() : null;
        if (layoutParams2 != null) {
            // Example: start 100, end 300 and progress 0.25 give 100 + 200 × 0.25 = 150 pixels.
            // The cast drops any fraction.
            layoutParams2.height = (int) (((float) this.startHeight) + (((float) this.deltaHeight) * progress));
        }
        View contentView = ExpandablePanel.getContentView(this.panel);
        if (contentView != null) {
            contentView.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Reports that this animation changes the animated view's bounds.
     */
    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
