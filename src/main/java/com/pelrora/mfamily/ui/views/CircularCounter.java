/*
 * Draws a countdown indicator as a ring of dotsCount dots, or as two arcs when arc mode is set.
 * The constructor reads sizes, colours, count, start progress and mode from styled attributes and
 * builds one fill paint and one stroke paint per colour. onSizeChanged caches the ring's centre
 * and radius for the dot mode. onDraw uses progress to split the ring into an active part and an
 * inactive part. setProgress replaces progress and schedules a redraw.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.carrotrocket.geozilla.R;
import com.view.ids.ViewStyleables;

public final class CircularCounter extends View {
    private final RectF arcBounds;
    private final Paint activeArcPaint;
    private final Paint inactiveArcPaint;
    private final Paint activeDotPaint;
    private final Paint inactiveDotPaint;
    private final int defaultSize;
    private int activeColor;
    private int inactiveColor;
    private int dotsCount;
    private float dotRadius;
    private boolean useArcMode;
    private float radius;
    private float centerX;
    private float centerY;
    private int progress;

    public CircularCounter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.arcBounds = new RectF();
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, ViewStyleables.CircularCounter, 0, 0);
        Resources resources = context.getResources();
        try {
            // getDimensionPixelSize returns an int, so the halving is integer division before
            // conversion to float; a 9 px size gives a dotRadius of 4, not 4.5.
            this.dotRadius = attributes.getDimensionPixelSize(3, resources.getDimensionPixelSize(R.dimen.def_circular_counter_dot_size)) / 2;
            this.activeColor = attributes.getColor(1, resources.getColor(R.color.general5));
            this.inactiveColor = attributes.getColor(2, resources.getColor(R.color.general4));
            this.dotsCount = attributes.getInteger(4, resources.getInteger(R.integer.def_circular_counter_dots_count));
            this.progress = attributes.getInteger(0, 0);
            this.useArcMode = attributes.getBoolean(5, false);
        } finally {
            attributes.recycle();
        }

        this.defaultSize = resources.getDimensionPixelSize(R.dimen.default_circular_counter_size);

        this.activeDotPaint = new Paint();
        this.activeDotPaint.setColor(activeColor);
        this.activeDotPaint.setStyle(Paint.Style.FILL);
        this.activeDotPaint.setDither(true);
        this.activeDotPaint.setAntiAlias(true);

        this.inactiveDotPaint = new Paint();
        this.inactiveDotPaint.setColor(inactiveColor);
        this.inactiveDotPaint.setStyle(Paint.Style.FILL);
        this.inactiveDotPaint.setDither(true);
        this.inactiveDotPaint.setAntiAlias(true);

        this.activeArcPaint = new Paint();
        this.activeArcPaint.setColor(activeColor);
        this.activeArcPaint.setStyle(Paint.Style.STROKE);
        // The arc stroke is dotRadius wide, which is half the dot diameter, so arcs are thinner
        // than the dots.
        this.activeArcPaint.setStrokeWidth(dotRadius);
        this.activeArcPaint.setStrokeCap(Paint.Cap.ROUND);
        this.activeArcPaint.setAntiAlias(true);
        this.activeArcPaint.setDither(true);

        this.inactiveArcPaint = new Paint();
        this.inactiveArcPaint.setColor(inactiveColor);
        this.inactiveArcPaint.setStyle(Paint.Style.STROKE);
        this.inactiveArcPaint.setStrokeWidth(dotRadius);
        this.inactiveArcPaint.setStrokeCap(Paint.Cap.ROUND);
        this.inactiveArcPaint.setAntiAlias(true);
        this.inactiveArcPaint.setDither(true);
    }

    @SuppressWarnings("unused")
    public CircularCounter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("unused")
    public CircularCounter(Context context) {
        this(context, null, 0);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // Uses the smaller side so the ring fits both dimensions. For example, w=100, h=80 and
        // dotRadius 4 give radius 80/2-4 = 36, centred at (50, 40). Subtracting dotRadius keeps
        // each dot's outer edge inside the view.
        int min = w > h ? h : w;

        radius = min / 2 - dotRadius;
        centerX = w / 2f;
        centerY = h / 2f;
    }

    /**
     * An EXACTLY spec is used as given. AT_MOST is capped at defaultSize, and UNSPECIFIED takes
     * defaultSize. For example, a defaultSize of 120 under AT_MOST 100 measures 100.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth;
        int desiredHeight;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            desiredWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            desiredWidth = Math.min(defaultSize, widthSize);
        } else {
            desiredWidth = defaultSize;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            desiredHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            desiredHeight = Math.min(defaultSize, heightSize);
        } else {
            desiredHeight = defaultSize;
        }

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (useArcMode) {
            // Bounds are inset by half the stroke width so the stroke stays inside the view. The
            // bottom edge uses getWidth, so the arc is a circle sized by the width, whatever the
            // height.
            arcBounds.set(
                    dotRadius / 2, dotRadius / 2,
                    getWidth() - dotRadius / 2, getWidth() - dotRadius / 2);
            // Integer arithmetic: with dotsCount 12 and progress 3, degrees = 360 - 1080/12 = 270.
            // The inactive arc then sweeps -90 (anticlockwise from the top), and the active arc
            // sweeps 270 clockwise, so together they close the circle.
            int degrees = 360 - progress * 360 / dotsCount;
            canvas.drawArc(arcBounds, 270, degrees - 360, false, inactiveArcPaint);
            canvas.drawArc(arcBounds, 270, degrees, false, activeArcPaint);
        } else {
            for (int i = 0; i < dotsCount; i++) {

                //Angle in radians, measured clockwise starting from the top of the circle.

                double time = (i * 2 * Math.PI / dotsCount) - (Math.PI / 2);
                // Screen y grows downward, so increasing angles run clockwise. Dot 0 sits at the
                // top because of the -π/2 offset.
                float x = centerX + (float) (radius * Math.cos(time));
                float y = centerY + (float) (radius * Math.sin(time));

                // A dot is active when i < dotsCount - progress. With 12 dots and progress 3, dots
                // 0–8 are active and 9–11 are inactive, so the last dots clockwise go inactive
                // first.
                Paint dotPaint = dotsCount - progress > i ? activeDotPaint : inactiveDotPaint;
                canvas.drawCircle(x, y, dotRadius, dotPaint);

            }
        }

    }

    /**
     * The value is not clamped; it is used as-is by the next onDraw, which invalidate schedules.
     */
    public final void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

}
