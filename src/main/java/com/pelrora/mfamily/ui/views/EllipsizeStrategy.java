/*
 * Decides whether text fits the view by laying it out with StaticLayout at the view's content
 * width and comparing its line count with a limit. Only text that does not fit is passed to a
 * subclass's ellipsizeText. The limit comes from the view's height when the view is
 * height-bounded, and from its maxLineCount otherwise.
 */
package com.pelrora.mfamily.ui.views;

import android.text.Layout;
import android.text.StaticLayout;

abstract class EllipsizeStrategy {
    final EllipsizingTextView textView;

    private EllipsizeStrategy(EllipsizingTextView ellipsizingTextView) {
        this.textView = ellipsizingTextView;
    }

    EllipsizeStrategy(EllipsizingTextView ellipsizingTextView, byte b) {
        this(ellipsizingTextView);
    }

    /**
     * Returns the argument unchanged when it fits.
     */
    public final CharSequence ellipsize(CharSequence text) {
        if (!fitsInLines(text)) {
            return ellipsizeText(text);
        }
        return text;
    }

    public final boolean fitsInLines(CharSequence text) {
        return createLayout(text).getLineCount() <= getMaxLines();
    }

    protected abstract CharSequence ellipsizeText(CharSequence charSequence);

    /**
     * The width is the measured width minus left and right padding, so the result is meaningful
     * only after the view has been measured. Line padding (includepad) is off.
     */
    protected final Layout createLayout(CharSequence charSequence) {
        return new StaticLayout(charSequence, this.textView.getPaint(), (this.textView.getMeasuredWidth() - this.textView.getPaddingLeft()) - this.textView.getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, this.textView.lineSpacingMultiplier, this.textView.lineSpacingExtra, false);
    }

    private int getMaxLines() {
        if (this.textView.isHeightBounded()) {
            // A result of exactly -1 becomes 1. Other values pass through unchanged.
            int computeMaxLines = computeMaxLines();
            return computeMaxLines == -1 ? 1 : computeMaxLines;
        } else {
            return this.textView.maxLineCount;
        }
    }

    // Number of lines that fit into the view's height, measured with a single-line layout
    private int computeMaxLines() {
        Layout layout = createLayout("");
        // Example: height 100, compound paddings 10 and 10, and a first-line bottom of 20 give 80
        // / 20 = 4 lines. A height smaller than one line yields 0, so every text is sent to
        // ellipsizeText.
        return ((this.textView.getHeight() - this.textView.getCompoundPaddingTop()) - this.textView.getCompoundPaddingBottom()) / layout.getLineBottom(0);
    }
}
