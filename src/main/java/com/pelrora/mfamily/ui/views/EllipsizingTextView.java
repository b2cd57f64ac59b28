package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * TextView that ellipsizes text over several lines: at most maxLines lines, or as many as fit into
 * its height when no line limit is set. Where the ellipsis goes comes from the ellipsize setting
 * (EndEllipsizer, StartEllipsizer, MiddleEllipsizer; none leaves the text as it is).
 */
public class EllipsizingTextView extends TextView {

    static final String ELLIPSIS = "\u2026";
    /**
     * Punctuation at the end of the cut text, dropped before the ellipsis is added.
     */
    private static final Pattern TRAILING_PUNCTUATION = Pattern.compile("[\\.!?,;:\u2026]*$", Pattern.DOTALL);

    int maxLines;
    int maxLineCount;
    float lineSpacingMultiplier;
    float lineSpacingExtra;
    Pattern trailingPattern;

    private EllipsizeStrategy strategy;
    private CharSequence fullText;
    private boolean stale;
    private boolean programmaticChange;

    public EllipsizingTextView(Context context) {
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines}, defStyle, 0);
        // Without android:maxLines the limit is MAX_VALUE, so the line count then comes from the
        // view's height.
        setMaxLines(a.getInt(0, Integer.MAX_VALUE));
        a.recycle();
        // Read from the style so the strategies see the spacing even when setLineSpacing is never
        // called.
        lineSpacingMultiplier = getLineSpacingMultiplier();
        lineSpacingExtra = getLineSpacingExtra();
        trailingPattern = TRAILING_PUNCTUATION;
        // The superclass constructor may already have applied an ellipsize attribute; only without
        // one does the view fall back to no ellipsizing.
        if (strategy == null) {
            setEllipsize(null);
        }
    }

    /**
     * Without a line limit the number of lines comes from the view's height.
     */
    final boolean isHeightBounded() {
        // MAX_VALUE is the default the constructor reads when no line limit is set.
        return maxLineCount == Integer.MAX_VALUE;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        this.maxLineCount = maxLines;
        stale = true;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        if (where == null) {
            strategy = new NoEllipsizer(this, (byte) 0);
            return;
        }
        switch (where) {
            case END:
                strategy = new EndEllipsizer(this, (byte) 0);
                break;
            case START:
                strategy = new StartEllipsizer(this, (byte) 0);
                break;
            case MIDDLE:
                strategy = new MiddleEllipsizer(this, (byte) 0);
                break;
            default:
                // Other modes, such as marquee, are left to TextView, and this view adds no
                // ellipsis of its own.
                super.setEllipsize(where);
                strategy = new NoEllipsizer(this, (byte) 0);
                break;
        }
        stale = true;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text set from outside is kept whole; the ellipsized copy is made when the view is drawn.
        if (!programmaticChange) {
            fullText = text;
            stale = true;
        }
        super.setText(text, type);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        stale = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cut is made at draw time, when the size is known; size, text, line limit and
        // ellipsize changes only mark it stale.
        if (stale) {
            resetText();
        }
        super.onDraw(canvas);
    }

    private void resetText() {
        // A null text is ellipsized as the empty string.
        CharSequence text = fullText == null ? "" : fullText;
        CharSequence shown = text;
        // Until the view is measured wider than its padding, the full text is shown uncut.
        if (strategy != null && getMeasuredWidth() > getPaddingLeft() + getPaddingRight()) {
            shown = strategy.ellipsize(text);
        }
        // Skips the call when nothing changed, since setText requests layout and a redraw again.
        if (!TextUtils.equals(shown, getText())) {
            // The flag keeps this setText from overwriting fullText, so every later cut starts
            // from the whole text.
            programmaticChange = true;
            try {
                setText(shown);
            } finally {
                programmaticChange = false;
            }
        }
        stale = false;
    }
}
