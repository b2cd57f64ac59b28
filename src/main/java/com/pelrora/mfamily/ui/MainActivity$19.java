/*
 * Reacts to a choice in the circle selector. When the choice is a real circle and the selector is
 * persistent, the circle is stored as selected in the background. The choice is then passed to the
 * selector's own listener, if one is set. Next, access$4800 is called with 8 (the value of
 * View.GONE) and the circle header is refreshed. Finally, when a toolbar exists and the header is
 * a CircleHeaderView, the toolbar's name, arrow and icon views are updated to match the choice.
 */
package com.pelrora.mfamily.ui;

import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.background.BackgroundExecutor;
import com.pelrora.mfamily.ui.adapters.CircleFilterItem;
import com.pelrora.mfamily.ui.views.CircleHeaderView;
import com.pelrora.mfamily.ui.views.CircleIconView;
import com.pelrora.mfamily.ui.views.CircleSelectListener;
import com.pelrora.mfamily.utils.ColorUtils;
import com.pelrora.mfamily.utils.TextUtil;

final class MainActivity$19 implements CircleSelectListener {
    final /* synthetic */ MainActivity activity;

    MainActivity$19(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCircleSelected(CircleFilterItem filterItem) {
        TextView circleName;
        // The all-circles entry has no single circle behind it, so it is never stored.
        if (!filterItem.isAllCircles() && this.activity.circleSelector.isPersistent()) {
            BackgroundExecutor.execute(new MainActivity$19$1(this, filterItem));
        }
        if (this.activity.circleSelector.getCircleSelectListener() != null) {
            this.activity.circleSelector.getCircleSelectListener().onCircleSelected(filterItem);
        }
        MainActivity.access$4800(this.activity, 8);
        this.activity.updateCircleHeader();
        if (this.activity.toolbar != null) {
            View view = this.activity.toolbar.getRootView();
            if (view != null && this.activity.circleHeader instanceof CircleHeaderView) {
                circleName = (TextView) view.findViewById(R.id.ab_circle_name);
                View arrowIcon = view.findViewById(R.id.ab_arrow);
                CircleIconView circleIconView = (CircleIconView) view.findViewById(R.id.ab_circle_icon);
                arrowIcon.setSelected(false);
                if (filterItem.isAllCircles()) {
                    circleName.setText(this.activity.getString(R.string.all_circles));
                    // The all-circles entry uses the action bar background colour instead of a
                    // colour taken from a circle style.
                    circleIconView.setCircleColor(this.activity.getResources().getColor(R.color.action_bar_background_color));
                } else {
                    // Long circle names are cut by TextUtil.ellipsize with a limit of 15.
                    circleName.setText(TextUtil.ellipsize(filterItem.getCircle().getName(), 15));
                    circleIconView.setCircleColor(ColorUtils.styleToColor(filterItem.getCircle().getStyle()));
                }
                circleIconView.invalidate();
            }
        }
    }
}
