/*
 * onMeasure steps through adapter positions 0, spanCount, 2·spanCount and so on. It measures each
 * such item with measureScrapChild, which takes the view from the recycler, measures it, writes
 * width and height with margins into the shared childSizes array and recycles it. The summed size
 * is used only when both axes come out below the spec sizes; otherwise measuring falls back to
 * GridLayoutManager.
 */
package com.pelrora.mfamily.ui.listbase;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid layout manager that sizes itself to its measured children while they fit into the
 * available space, and falls back to the default measuring otherwise.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public final void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);


        int width = 0;
        int height = 0;

        // The loop advances by the span count per step. One axis accumulates the measured sizes,
        // while the other keeps the size of the child at position 0.
        for (int i = 0; i < getItemCount(); i += getSpanCount()) {
            final int hSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            final int vSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            measureScrapChild(recycler, i, hSpec, vSpec, childSizes);
            if (getOrientation() == HORIZONTAL) {
                width += childSizes[0];
                if (i == 0)
                    height = childSizes[1];
            } else {
                height += childSizes[1];
                if (i == 0)
                    width = childSizes[0];
            }
        }

        // The strict comparisons send content exactly as large as the spec size to
        // super.onMeasure. Under EXACTLY the spec size replaces the sum, while AT_MOST and
        // UNSPECIFIED fall through and keep it. Example: vertical, spanCount 1, three items 100 px
        // tall and 380 px wide, width EXACTLY 400, height AT_MOST 500. Height 300 and width 380
        // fit, so the result is 400 × 300.
        if (height < heightSize && width < widthSize) {
            switch (widthMode) {
                case View.MeasureSpec.EXACTLY:
                    width = widthSize;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:
            }
            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    /**
     * Scratch buffer shared by every measurement: index 0 holds width, index 1 holds height, both
     * including margins. A null view leaves the previous values in place.
     */
    private int[] childSizes = new int[2];

    /**
     * Measures one item as a probe, writing its decorated size plus margins into
     * measuredDimension. recycleView then returns the view to the recycler, so measuring does not
     * keep it.
     */
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);

        super.measureChildWithMargins(view, 0, 0);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight()
                            + getDecoratedLeft(view) + getDecoratedRight(view), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom()
                            + getPaddingBottom() + getDecoratedBottom(view), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
            measuredDimension[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);
        }
    }

}
