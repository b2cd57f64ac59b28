/*
 * Draws one line of text on a ribbon-shaped background whose ends have V-shaped notches. The
 * constructor reads colours, sizes, text and font name from XML attributes and sets up both
 * paints. onMeasure sizes the view from the text width plus padding and notch depth, onSizeChanged
 * builds the text bounds and ribbon path for the actual size, and onDraw paints path then text.
 * onDraw needs onSizeChanged to have run first, since it reads textBounds, which is only set
 * there.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.app.attrs.Styleable;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.TypefaceCache;

public final class JuliaTextView extends View {
    private Rect textRect = new Rect();
    /**
     * Default background colour, used when attribute index 0 is absent.
     */
    private int backgroundColor = 1308622847;
    private Paint backgroundPaint = new Paint();
    private String text;
    private String fontName;
    private Path outlinePath = new Path();
    private float padding;
    private RectF textBounds;
    private Paint textPaint = new Paint();
    /**
     * Default text colour, used when attribute index 5 is absent.
     */
    private int textColor = 16777215;
    /**
     * How far each notch reaches inward from the end of the ribbon at mid-height.
     */
    private float sideOffset;
    private float textSize;
    private float textWidth;

    public JuliaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Indices: 0 background, 1 padding, 2 text size, 3 font name, 4 text, 5 text colour, 6
        // notch depth.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.JuliaTextView, 0, 0);

        try {
            backgroundColor = a.getColor(0, backgroundColor);
            textColor = a.getColor(5, textColor);
            padding = a.getDimension(1, getResources().getDimension(R.dimen.julia_text_view_def_padding));
            sideOffset = a.getDimension(6, getResources().getDimension(R.dimen.julia_text_view_def_omg));
            textSize = a.getDimension(2, getResources().getDimension(R.dimen.julia_text_view_text_font_size));
            if (a.hasValue(4)) {
                text = a.getString(4);
            } else {
                text = "";
            }

            if (a.hasValue(3)) {
                fontName = a.getString(3);
            } else {
                fontName = getResources().getString(R.string.roboto_bold);
            }
        } finally {
            // The finally block recycles the array even if reading an attribute throws.
            a.recycle();
        }

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backgroundPaint.setDither(true);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
    }

    public JuliaTextView(Context context) {
        this(context, (AttributeSet) null, 0);
    }

    public JuliaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The typeface is applied before measuring so that widths match the font that will be
        // drawn.
        Typeface typeface = TypefaceCache.getTypeface(this.getContext(), fontName);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }

        Rect rect = new Rect(0, 0, w, h);
        textBounds = new RectF(rect);
        // right holds the text width rather than a right edge, and only top is read later.
        textBounds.right = textPaint.measureText(text, 0, text.length());
        textBounds.bottom = textPaint.descent() - textPaint.ascent();
        // Center the text bounds within the view.
        textBounds.left = textBounds.left + ((float) rect.width() - textBounds.right) / 2.0F;
        textBounds.top = textBounds.top + ((float) rect.height() - textBounds.bottom) / 2.0F;

        // Ribbon outline with notches cut into both ends.
        outlinePath.reset();
        outlinePath.moveTo(0.0F, 0.0F);
        outlinePath.lineTo((float)w, 0.0F);
        // Left and right notch points sit sideOffset in from each end at half the height.
        outlinePath.lineTo((float)w - this.sideOffset, (float)h / (float)2);
        outlinePath.lineTo((float)w, (float)h);
        outlinePath.lineTo(0.0F, (float)h);
        outlinePath.lineTo(this.sideOffset, (float)h / (float)2);
        outlinePath.close();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Typeface typeface = TypefaceCache.getTypeface(this.getContext(), fontName);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }

        // The tight glyph bounds set the height, while measureText, which includes advance
        // spacing, sets the width.
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        textWidth = textPaint.measureText(text, 0, text.length());
        // For padding 8, sideOffset 10 and text width 100, the desired width is 16 + 20 + 100 =
        // 136.
        int width = (int)((float)2 * this.padding + (float)2 * this.sideOffset + this.textWidth);
        int height = (int)((float)2 * this.padding + (float)this.textRect.height());
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY takes the parent's size, AT_MOST caps the desired size, and UNSPECIFIED keeps
        // it.
        width = widthMode != MeasureSpec.EXACTLY ? (widthMode == MeasureSpec.AT_MOST ? Math.min(width, widthSize) : width) : widthSize;
        height = heightMode != MeasureSpec.EXACTLY ? (heightMode == MeasureSpec.AT_MOST ? Math.min(height, heightSize) : height) : heightSize;
        this.setMeasuredDimension(width, height);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawPath(outlinePath, backgroundPaint);
        // Text starts at padding + sideOffset rather than being centred horizontally; top minus
        // the negative ascent gives the baseline.
        canvas.drawText(text, padding + sideOffset, textBounds.top - textPaint.ascent(), textPaint);
    }
}
