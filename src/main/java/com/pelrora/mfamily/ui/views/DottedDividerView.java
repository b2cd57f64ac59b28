/*
 * Draws a dashed line through the middle of the view, horizontally or vertically. Dash, gap,
 * stroke width, colour and orientation come from styled attributes, defaulting to 5 px, 5 px, 3
 * px, black and horizontal.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.view.ids.ViewStyleables;

public class DottedDividerView extends View {

    /**
     * orientation is compared only with horizontalOrientation, so any other stored value draws a
     * vertical line.
     */
    public static int horizontalOrientation = 0;
    public static int verticalOrientation = 1;

    private Paint linePaint;
    private int orientation;

    public DottedDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, ViewStyleables.DottedDividerView, 0, 0);
        int dash = 5;
        int gap = 5;
        int width = 3;
        int color = Color.BLACK;

        try {
            dash = attributes.getDimensionPixelSize(0, dash);
            gap = attributes.getDimensionPixelSize(1, gap);
            width = attributes.getDimensionPixelSize(2, width);
            color = attributes.getColor(3, color);

            orientation = attributes.getInt(4, horizontalOrientation);
        } finally {
            attributes.recycle();
        }

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(color);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(width);
        // The interval pair repeats along the whole line, starting at phase 0.
        linePaint.setPathEffect(new DashPathEffect(new float[]{gap, dash}, 0));
    }

    @SuppressWarnings("unused")
    public DottedDividerView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the midline, so half its width falls on each side of the line.
        if (orientation == horizontalOrientation) {
            final float y = getHeight() * 0.5f;
            canvas.drawLine(0, y, getWidth(), y, linePaint);
        } else {
            final float x = getWidth() * 0.5f;
            canvas.drawLine(x, 0, x, getHeight(), linePaint);
        }
    }
}
