/*
 * Image view that draws a filled coloured circle and, while selected, a thin grey ring around it.
 * The constructor prepares both paints and applies the initial selected state. onDraw sizes both
 * circles from the view's width alone.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.DeviceUtils;

final class SelectableCircleView extends AppCompatImageView {
    private Paint fillPaint = new Paint();
    private Paint strokePaint;

    public SelectableCircleView(final Context context, final int color, final boolean selected) {
        super(context);
        fillPaint.setColor(color);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // The 1 dp stroke is converted to pixels so the ring looks the same on every screen
        // density.
        int strokeWidth = DeviceUtils.dpToPx(getContext(), 1);
        int strokeColor = getContext().getResources().getColor(R.color.general4);
        strokePaint = new Paint();
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        setSelected(selected);
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        final int x = getWidth() / 2;
        // The centre's y equals its x, so the drawing assumes a square view; any extra height is
        // left blank.
        final int y = x;
        if (isSelected()) {
            // The ring's radius is reduced by 1 dp to keep the stroke inside the view's bounds.
            int radius = x - DeviceUtils.dpToPx(getContext(), 1);
            canvas.drawCircle(x, y, radius, strokePaint);
        }
        double width = x;
        // The fill covers 65% of half the width. For example, a 100 px view gives x = 50 and
        // radius (int)(50 − 17.5) = 32.
        int radius = (int) (width - 0.35 * width);
        canvas.drawCircle(x, y, radius, fillPaint);
    }
}
