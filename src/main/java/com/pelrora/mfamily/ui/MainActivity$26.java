/*
 * Click listener that toggles the activity's drop menu. If dropMenu is GONE (8), it calls
 * access$4800 with 0, selects the arrow, and in COMPACT mode makes the icon INVISIBLE (4).
 * Otherwise it calls access$4800 with 8, deselects the arrow, and in COMPACT mode makes the icon
 * VISIBLE (0).
 */
package com.pelrora.mfamily.ui;

import android.view.View;
import android.widget.ImageView;

import com.pelrora.mfamily.ui.views.CircleHeaderView;
import com.pelrora.mfamily.ui.views.ViewMode;

final class MainActivity$26 implements View.OnClickListener {
    final /* synthetic */ View val$arrow;
    final /* synthetic */ CircleHeaderView val$circleCard;
    final /* synthetic */ ImageView val$icon;
    final /* synthetic */ MainActivity activity;

    MainActivity$26(MainActivity mainActivity, View view, CircleHeaderView circleHeaderView, ImageView imageView) {
        this.activity = mainActivity;
        this.val$arrow = view;
        this.val$circleCard = circleHeaderView;
        this.val$icon = imageView;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.dropMenu.getVisibility() == 8) {
            MainActivity.access$4800(this.activity, 0);
            this.val$arrow.setSelected(true);
            // Outside COMPACT mode, neither branch changes the icon's visibility.
            if (this.val$circleCard.state.getMode() == ViewMode.COMPACT) {
                this.val$icon.setVisibility(4);
                return;
            }
            return;
        }
        MainActivity.access$4800(this.activity, 8);
        this.val$arrow.setSelected(false);
        if (this.val$circleCard.state.getMode() == ViewMode.COMPACT) {
            this.val$icon.setVisibility(0);
        }
    }
}
