/*
 * End-truncation strategy for EllipsizingTextView. It measures how much text fits in maxLines,
 * cuts the overflow from the end, and then drops whole trailing words until the text plus ELLIPSIS
 * passes fitsInLines. Spans from the start of the original text are copied onto the result.
 */
package com.pelrora.mfamily.ui.views;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

final class EndEllipsizer extends EllipsizeStrategy {
    final EllipsizingTextView textView2;

    private EndEllipsizer(final EllipsizingTextView textView2) {
        super(textView2, (byte) 0);
        this.textView2 = textView2;
    }

    EndEllipsizer(final EllipsizingTextView textView2, final byte ignored) {
        this(textView2);
    }

    @Override
    protected final CharSequence ellipsizeText(final CharSequence charSequence) {
        // getLineEnd of the last permitted line gives the character offset where the text that
        // fits ends.
        int lineEndIndex = createLayout(charSequence).getLineEnd(textView2.maxLines - 1);
        int end = charSequence.length();
        // Number of characters that overflow. For example, a 120-character text whose permitted
        // lines end at offset 100 loses its last 20 characters.
        int cutOff = end - lineEndIndex;

        // At least ELLIPSIS.length() characters are removed, so there is room for the ellipsis
        // even when the text overflows by only one character.
        if (cutOff < EllipsizingTextView.ELLIPSIS.length()) cutOff = EllipsizingTextView.ELLIPSIS.length();
        String str = TextUtils.substring(charSequence, 0, end - cutOff).trim();
        // Removes the first match of the view's trailingPattern from the kept text before the
        // ellipsis is appended.
        String cleaned = removeEllipsisPattern(str);

        // drop whole words from the end until the text plus ellipsis fits
        while (!fitsInLines(cleaned + EllipsizingTextView.ELLIPSIS)) {
            int lastSpace = str.lastIndexOf(' ');
            // A single remaining word with no space ends the loop, even if the result still does
            // not fit.
            if (lastSpace == -1) break;
            str = str.substring(0, lastSpace).trim();
            cleaned = removeEllipsisPattern(str);
        }
        String finalStr = cleaned + EllipsizingTextView.ELLIPSIS;

        SpannableStringBuilder ssb = new SpannableStringBuilder(finalStr);
        if (charSequence instanceof Spanned)
            TextUtils.copySpansFrom((Spanned) charSequence, 0, finalStr.length(), null, ssb, 0);
        return ssb;
    }

    private String removeEllipsisPattern(CharSequence str) {
        return textView2.trailingPattern.matcher(str).replaceFirst("");
    }
}
