/*
 * Click listener that opens CreateOrEditCircleFragment with false and no circle, then calls
 * access$4800 with 8. It makes the arrow view visible when the header is in COMPACT mode, and
 * finally hides the menu.
 */
package com.pelrora.mfamily.ui;

import android.view.View;
import android.widget.ImageView;

import com.pelrora.mfamily.ui.fragments.settings.CreateOrEditCircleFragment;
import com.pelrora.mfamily.ui.views.CircleHeaderView;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ViewMode;

final class MainActivity$27 extends SafeClickListener {
    final /* synthetic */ MainActivity activity;
    final /* synthetic */ ImageView val$arrow;
    final /* synthetic */ CircleHeaderView val$circleCard;

    /**
     * The constructor takes the header before the arrow, the reverse of the field order, so
     * callers must pass the arguments in this order.
     */
    MainActivity$27(MainActivity mainActivity, CircleHeaderView circleHeaderView, ImageView imageView) {
        this.activity = mainActivity;
        this.val$circleCard = circleHeaderView;
        this.val$arrow = imageView;
    }

    @Override
    public final void onSafeClick(View view) {
        this.activity.showFragment(CreateOrEditCircleFragment.newInstance(false, null));
        MainActivity.access$4800(this.activity, 8);
        if (this.val$circleCard.state.getMode() == ViewMode.COMPACT) {
            this.val$arrow.setVisibility(0);
        }
        this.activity.hideMenu();
    }
}
