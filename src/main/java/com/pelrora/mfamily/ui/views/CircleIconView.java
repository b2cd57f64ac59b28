/*
 * Draws either a filled disc inside a stroked ring with an optional centered icon or, in path
 * mode, a filled triangle. onSizeChanged derives both radii from the smaller side and decodes and
 * scales the icon to fit. setPathMode(true) must be called before drawing in path mode, because it
 * creates the Path that onDraw reuses. The color setters only store values, which show at the next
 * redraw.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.ImageHelper;
import com.view.ids.ViewStyleables;

public final class CircleIconView extends View {
    private int strokeColor = 0xFF58C8CD;
    private int fillColor = 0xFF58C8CD;

    private float strokeWidth = 2;

    private float iconPadding;

    /**
     * Radius of the filled disc; the gap between it and the ring is strokeWidth plus iconPadding.
     */
    private float innerRadius;
    /**
     * Radius of the ring's centerline, placed so the ring's outer edge touches the smaller side.
     */
    private float ringRadius;

    private Path path;

    private boolean pathMode;

    private float centerX;
    private float centerY;

    private Bitmap icon;
    private int iconResId;
    private PointF bitmapOffset = new PointF();

    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();

    public final void setStrokeColor(int value) {
        strokeColor = value;
    }

    public final void setFillColor(int value) {
        fillColor = value;
    }

    public CircleIconView(Context context) {
        this(context, null, 0);
    }

    public CircleIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads colors, stroke width, padding and the icon resource from XML, keeping the field
     * initializers as defaults; the icon itself is decoded later in onSizeChanged, once its target
     * size is known.
     */
    public CircleIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                ViewStyleables.CircleIconView, 0, 0);

        try {
            fillColor = a.getColor(1, fillColor);
            strokeColor = a.getColor(3, strokeColor);

            strokeWidth = a.getDimension(4, strokeWidth);
            iconPadding = a.getDimension(2, iconPadding);

            iconResId = a.getResourceId(0, iconResId);
            if (iconResId == 0)
                icon = null;
        } finally {
            a.recycle();
        }

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setDither(true);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);
        fillPaint.setAntiAlias(true);

    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int smallSide = w > h ? h : w;

        // Example: 100x80 with stroke 2 and padding 4 gives ringRadius 39, innerRadius 34, and an
        // icon bound of 44px (55% of 80).
        ringRadius = smallSide / 2f - strokeWidth / 2f;
        innerRadius = smallSide / 2f - strokeWidth - iconPadding;

        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;

        int desiredSize = (int) (smallSide * 0.55);

        if (iconResId != 0) {
            Bitmap tmp = ImageHelper.decodeSampledResource(getResources(), iconResId,
                    desiredSize, desiredSize);
            // Scales so the longer side equals desiredSize and the aspect ratio is kept: a 60x30
            // decode with bound 44 becomes 44x22, and a square decode becomes 44x44.
            icon = Bitmap.createScaledBitmap(tmp,
                    tmp.getWidth() > tmp.getHeight() ? desiredSize :
                            desiredSize * tmp.getWidth() / tmp.getHeight(),
                    tmp.getHeight() > tmp.getWidth() ? desiredSize :
                            desiredSize * tmp.getHeight() / tmp.getWidth(),
                    true);

            // Top-left corner that centers the icon; the halves are integer divisions taken before
            // conversion to float.
            bitmapOffset = new PointF(centerX, centerY);
            bitmapOffset.x -= (icon != null ? icon.getWidth() : 0) / 2;
            bitmapOffset.y -= (icon != null ? icon.getHeight() : 0) / 2;
        }
    }

    /**
     * Turning path mode on replaces the Path; turning it off keeps the old one.
     */
    public final void setPathMode(boolean value) {
        pathMode = value;
        if (pathMode) {
            path = new Path();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec,
                                   int heightMeasureSpec) {
        int defaultDimension = getResources()
                .getDimensionPixelSize(R.dimen.def_circle_view_size);

        int desiredWidth;
        int desiredHeight;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            desiredWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            desiredWidth = Math.min(defaultDimension, widthSize);
        } else {
            desiredWidth = defaultDimension;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            desiredHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            desiredHeight = Math.min(defaultDimension, heightSize);
        } else {
            desiredHeight = defaultDimension;
        }

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);

        if (pathMode) {
            // The inset equals strokeWidth/2 + iconPadding (5 in the example above) and serves as
            // the triangle's margin.
            float radius = ringRadius - innerRadius;

            Path path = this.path;
            Paint paint = fillPaint;

            path.reset();
            // The triangle's base runs along the bottom margin and its apex sits near the top at y
            // = 2*inset; only the fill paint is used, so no ring is drawn.
            path.moveTo(radius, getHeight() - radius);
            path.lineTo((getWidth() - 2 * radius) / 2f, 2 * radius);
            path.lineTo(getWidth() - radius, getHeight() - radius);
            path.lineTo(radius, getHeight() - radius);
            path.close();

            canvas.drawPath(path, paint);
        } else {
            // The fill is drawn first, then the ring over it, then the icon on top.
            canvas.drawCircle(centerX, centerY, innerRadius, fillPaint);

            canvas.drawCircle(centerX, centerY, ringRadius, strokePaint);

            if (icon != null)
                canvas.drawBitmap(icon,
                        bitmapOffset.x, bitmapOffset.y,
                        null);
        }
    }
}
