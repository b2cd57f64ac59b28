/*
 * A View that draws a row of filled circles, one per page, with the current page in the active
 * colour and all others in the inactive colour. The constructor reads radius, colours, count, gap
 * and alignment from styled attributes, falls back to resource defaults, and builds the two
 * Paints. onMeasure sizes the view from the count, radius and gap. onDraw places the circles from
 * left to right. The setters change state and then call invalidate, so the next draw shows the
 * change.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.carrotrocket.geozilla.R;
import com.view.ids.ViewStyleables;

/**
 * Simple circle page indicator
 */
public class PageIndicator extends View
{
    /**
     * These alignment values are matched in onDraw; an unset attribute becomes ALIGNMENT_NONE.
     */
    private static final String ALIGNMENT_NONE = "none";
    //define simple vertical align
    private static final String ALIGNMENT_CENTER_VERTICAL = "center_vertical";

    private Paint activePaint;
    private Paint inactivePaint;

    private int activeColor;
    private int inactiveColor;

    private int dotsCount;
    private int dotsGap;
    private int dotRadius;

    private String alignment;
    private int currentPage;

    public PageIndicator(Context context)
    {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().
                obtainStyledAttributes(attrs, ViewStyleables.PageIndicator, 0, 0);

        try
        {
            Resources r = context.getResources();
            // The size attribute is a diameter, so halving it gives the radius: a size of 10 px
            // gives a radius of 5.
            dotRadius = a.getDimensionPixelSize(2,
                    r.getDimensionPixelSize(R.dimen.def_dot_size)) / 2;
            activeColor = a.getColor(0,
                    r.getColor(R.color.primary));
            inactiveColor = a.getColor(1,
                    r.getColor(R.color.primaryLight));
            dotsCount = a.getInteger(3,
                    r.getInteger(R.integer.def_dots_count));
            dotsGap = a.getDimensionPixelSize(4,
                    r.getDimensionPixelSize(R.dimen.def_dots_gap));
            // A null string means the attribute was absent. Replacing it with the default keeps
            // the string switch in onDraw from getting null, which would throw.
            alignment = a.getString(5);
            if (alignment == null)
                alignment = ALIGNMENT_NONE;
        } finally
        {
            // The finally block recycles the TypedArray even when one of the lookups throws.
            a.recycle();
        }

        activePaint = new Paint();
        activePaint.setColor(activeColor);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setDither(true);
        activePaint.setAntiAlias(true);

        inactivePaint = new Paint();
        inactivePaint.setColor(inactiveColor);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setDither(true);
        inactivePaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The row width is the sum of all diameters plus the gaps between neighbours. For example,
        // 4 dots of radius 5 with a gap of 8 give 4 * 10 + 8 * 3 = 64 px.
        int desiredWidth = dotsCount * dotRadius * 2 + dotsGap * (dotsCount - 1);
        // The height comes from the default dot size resource, not from the radius read from
        // attributes.
        int desiredHeight = getResources().getDimensionPixelSize(R.dimen.def_dot_size);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;

        //Measure Width
        switch (widthMode)
        {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            // AT_MOST limits the desired size to the parent's bound. The default branch, which
            // covers UNSPECIFIED, uses the desired size as it is.
            case MeasureSpec.AT_MOST:
                width = Math.min(desiredWidth, widthSize);
                break;
            default:
                width = desiredWidth;
        }

        //Measure Height
        switch (heightMode)
        {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(desiredHeight, heightSize);
                break;
            default:
                height = desiredHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        for (int i = 0; i < dotsCount; ++i)
        {
            // Each centre sits one radius in, plus one step of a diameter and a gap per index:
            // with radius 5 and gap 8, dot 2 is at 5 + 18 * 2 = 41.
            int cx = dotRadius + (dotRadius * 2 + dotsGap) * i;
            int cy = 0;
            switch (alignment)
            {
                case ALIGNMENT_CENTER_VERTICAL:
                    // center_vertical moves the centre down by half the canvas height plus one
                    // radius. With none, the top of each circle sits at y 0.
                    cy = dotRadius + canvas.getHeight() / 2;
                    break;
                case ALIGNMENT_NONE:
                    cy = dotRadius;
                    break;
            }

            // The modulo wraps page numbers larger than the dot count, so with 4 dots page 5
            // lights dot 1.
            if (i == currentPage % dotsCount)
            {
                canvas.drawCircle(cx, cy, dotRadius, activePaint);
            } else
            {
                canvas.drawCircle(cx, cy, dotRadius, inactivePaint);
            }
        }
    }

    /**
     * Sets current view pager page position
     */
    public final void setCurrentPage(int currentPage)
    {
        this.currentPage = currentPage;
        invalidate();
        requestLayout();
    }

    public final void setIndicatorColor(int color)
    {
        // Both the colour field and the Paint are updated, but onDraw reads only the Paint.
        activeColor = color;
        activePaint.setColor(color);
        invalidate();
    }

    public final void setIndicatorBackgroundColor(int color)
    {
        inactiveColor = color;
        inactivePaint.setColor(color);
        invalidate();
    }
}
