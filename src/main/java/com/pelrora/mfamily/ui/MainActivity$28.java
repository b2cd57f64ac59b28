/*
 * Click listener that sends the "via dropmenu" analytics event and then runs the same follow-up
 * steps as MainActivity$27. It calls access$4800 with 8, makes the arrow visible again in COMPACT
 * mode, and hides the menu.
 */
package com.pelrora.mfamily.ui;

import android.view.View;
import android.widget.ImageView;

import com.pelrora.mfamily.ui.views.CircleHeaderView;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ViewMode;

final class MainActivity$28 extends SafeClickListener {
    final /* synthetic */ MainActivity activity;
    final /* synthetic */ ImageView val$arrow;
    final /* synthetic */ CircleHeaderView val$circleCard;

    MainActivity$28(MainActivity mainActivity, CircleHeaderView circleHeaderView, ImageView imageView) {
        this.activity = mainActivity;
        this.val$circleCard = circleHeaderView;
        this.val$arrow = imageView;
    }

    @Override
    public final void onSafeClick(View view) {
        this.activity.sendAnalytics("via dropmenu");
        MainActivity.access$4800(this.activity, 8);
        if (this.val$circleCard.state.getMode() == ViewMode.COMPACT) {
            this.val$arrow.setVisibility(0);
        }
        this.activity.hideMenu();
    }
}
