/*
 * A LinearLayoutManager whose smooth scrolls move at a speed set by the milliseconds-per-inch
 * value given to the constructor. The constructor builds one LinearSmoothScroller that lives as
 * long as the manager. That scroller asks the enclosing manager for the scroll direction and
 * converts msPerInch into milliseconds per pixel. smoothScrollToPosition reuses this single
 * scroller and gives it a new target before each start.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class LinearLayoutManagerWithCustomScrollAnimationDuration
extends LinearLayoutManager {
    public static final ConstructorMarker Companion = new ConstructorMarker((byte) 0);
    private final Context appContext;
    private final float msPerInch;
    private final LinearSmoothScroller smoothScroller;

    public LinearLayoutManagerWithCustomScrollAnimationDuration(Context context, float msPerInch) {
        super(context);
        this.appContext = context;
        this.msPerInch = msPerInch;
        // The anonymous scroller is created once here. It asks the manager's own
        // computeScrollVectorForPosition for the direction, so the direction follows the manager's
        // layout state.
        this.smoothScroller = new LinearSmoothScroller(this.appContext){

            @Override
            public final PointF computeScrollVectorForPosition(int targetPosition) {
                PointF pointF = LinearLayoutManagerWithCustomScrollAnimationDuration.this.computeScrollVectorForPosition(targetPosition);
                return pointF;
            }

            @Override
            protected final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Dividing ms-per-inch by the pixels in one inch (applyDimension with COMPLEX_UNIT_IN,
                // inches) gives ms per pixel. At 480 px per inch and 100 ms per inch, that is
                // about 0.21 ms per pixel.
                return LinearLayoutManagerWithCustomScrollAnimationDuration.this.getMsPerInch() / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, (float)1.0f, (DisplayMetrics)displayMetrics);
            }
        };
    }

    public final float getMsPerInch() {
        return this.msPerInch;
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The shared scroller must get its new target before startSmoothScroll runs. The
        // recyclerView and state arguments are not used.
        this.smoothScroller.setTargetPosition(position);
        this.startSmoothScroll((RecyclerView.SmoothScroller)this.smoothScroller);
    }

}
