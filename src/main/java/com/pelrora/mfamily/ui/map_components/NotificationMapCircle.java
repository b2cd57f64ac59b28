/*
 * Custom view that paints a circular highlight: a fill over the whole view, a radial gradient
 * disc, a stroked ring and a bitmap dot at the centre of the padded content area. Colours come
 * from app resources, while radius, stroke width and the dot image come from the MapCircle styled
 * attributes, with fallbacks. onMeasure sizes the view from a default dimension, onSizeChanged
 * fits the radius when none was given, and onDraw builds the gradient once and then reuses it.
 * getCircleOffset gives the ring's top gap so the map can be aligned to it.
 */
package com.pelrora.mfamily.ui.map_components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.carrotrocket.geozilla.R;
import com.view.ids.ViewStyleables;

public class NotificationMapCircle extends View
{
    /**
     * Zero means the circle should fit the content area; onSizeChanged then computes the radius.
     */
    private int radius;
    private int strokeWidth;

    /**
     * The constructor replaces this colour with a theme resource colour, and does the same for
     * fillColor.
     */
    private int strokeColor = 0xff07beb0;
    private int fillColor = 0x3307beb0;
    /**
     * The gradient runs from this colour at the centre to gradientEdgeColor at the radius, and
     * mirrors beyond the radius.
     */
    private int gradientCenterColor;
    private int gradientEdgeColor;

    private Bitmap centerDotBitmap;

    private Paint fillPaint;
    private Paint strokePaint;

    private Paint gradientPaint;

    public NotificationMapCircle(Context context)
    {
        this(context, null);
    }

    public NotificationMapCircle(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public NotificationMapCircle(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Attributes are read by index into ViewStyleables.MapCircle. The finally block recycles
        // the TypedArray even if a resource lookup throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                ViewStyleables.MapCircle,
                0, 0);

        Resources resources = context.getResources();
        try
        {
            strokeColor = context.getResources().getColor(R.color.accentDark);
            fillColor = context.getResources().getColor(R.color.primary);
            gradientEdgeColor = context.getResources().getColor(R.color.accent);
            gradientCenterColor = 0;
            // A missing attribute gives radius 0, which onSizeChanged later replaces with a fitted
            // value.
            radius = a.getDimensionPixelSize(8, 0);
            // Falls back to the app's default outer-circle stroke size.
            strokeWidth = a.getDimensionPixelSize(9,
                    resources.getDimensionPixelSize(R.dimen.def_outer_circle_stroke_size));
            // Decoded once here. onDraw uses the bitmap's width and height directly, so the
            // resource must decode to a bitmap.
            centerDotBitmap = BitmapFactory.decodeResource(resources,
                    a.getResourceId(4, R.drawable.map_selection_center_dot));
        }
        finally
        {
            a.recycle();
        }

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setDither(true);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);
        fillPaint.setAntiAlias(true);

        // Everything this view draws goes through a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public final void setRadius(int radius)
    {
        // Only stores the value and requests no redraw. A gradient already built at first draw
        // keeps its old radius.
        this.radius = radius;
    }

    /**
     * Gap between the top of the content area and the outer edge of the ring, as onDraw places it;
     * callers take it off the map's top padding so the map centre falls on the circle's centre.
     */
    public int getCircleOffset()
    {
        int centerY = (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) / 2;
        // Example: height 400, no padding, radius 95 and stroke 10 give 200 - 95 - 5 = 100. The
        // result never goes below 0.
        return Math.max(0, centerY - radius - strokeWidth / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        int contentWidth = w - this.getPaddingLeft() - this.getPaddingRight();
        int contentHeight = h - this.getPaddingTop() - this.getPaddingBottom();

        // The smaller of the content width and height, so the circle fits both ways.
        int minSize = contentWidth > contentHeight ? contentHeight : contentWidth;

        // Fit the circle into the content area unless a radius was given
        if (radius == 0)
        {
            // Example: content 200 by 300 with stroke 10 gives minSize 200 and radius 95, so the
            // ring's outer edge at 95 + 5 reaches exactly 100, half the width. This runs only
            // while radius is 0, so a later resize keeps the first fitted value.
            radius = (minSize - strokeWidth) / 2;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Used when the parent leaves the size open, and as a cap when the parent only sets a
        // limit.
        int defaultSize = getResources().getDimensionPixelSize(R.dimen.def_size);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if (widthMode == MeasureSpec.EXACTLY)
        {
            width = widthSize;
        }
        else if (widthMode == MeasureSpec.AT_MOST)
        {
            // AT_MOST takes the default, capped by the parent's limit; a default of 300 under a
            // limit of 250 gives 250.
            width = Math.min(defaultSize, widthSize);
        }
        else
        {
            width = defaultSize;
        }

        if (heightMode == MeasureSpec.EXACTLY)
        {
            height = heightSize;
        }
        else if (heightMode == MeasureSpec.AT_MOST)
        {
            height = Math.min(defaultSize, heightSize);
        }
        else
        {
            height = defaultSize;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // The centre is half the content size, and padding is added at each draw call. Example:
        // width 300 with 20 left and 20 right padding gives centerX 130, drawn at x 150.
        int centerX = (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / 2;
        int centerY = (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) / 2;

        fillPaint.setColor(fillColor);

        // Built on the first draw with the centre and radius of that moment, then reused on every
        // later draw.
        if (gradientPaint == null)
        {
            gradientPaint = new Paint();
            gradientPaint.setStyle(Paint.Style.FILL);
            gradientPaint.setDither(true);
            gradientPaint.setAntiAlias(true);
            RadialGradient gradient = new RadialGradient(this.getPaddingLeft() + centerX,
                                                         this.getPaddingTop() + centerY,
                                                         radius,
                                                         gradientCenterColor,
                                                         gradientEdgeColor,
                                                         Shader.TileMode.MIRROR);
            gradientPaint.setShader(gradient);
        }
        // The fill covers the whole canvas, padding included, behind the circle.
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);

        canvas.drawCircle(this.getPaddingLeft() + centerX,
                          this.getPaddingTop() + centerY,
                          radius,
                          gradientPaint);

        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(this.getPaddingLeft() + centerX,
                          this.getPaddingTop() + centerY,
                          radius,
                          strokePaint);

        // Offset by half the bitmap size so the middle of the dot lands on the circle's centre.
        canvas.drawBitmap(centerDotBitmap,
                          centerX + this.getPaddingLeft() - centerDotBitmap.getWidth() / 2,
                          centerY + this.getPaddingTop() - centerDotBitmap.getHeight() / 2,
                          null);
    }
}
