/*
 * Start-truncation strategy for EllipsizingTextView. It drops the overflowing characters from the
 * beginning, then removes whole leading words until ELLIPSIS plus the rest passes fitsInLines.
 * Spans are copied from the end of the original text.
 */
package com.pelrora.mfamily.ui.views;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

final class StartEllipsizer extends EllipsizeStrategy {
    final EllipsizingTextView textView5;

    private StartEllipsizer(final EllipsizingTextView view) {
        super(view, (byte) 0);
        textView5 = view;
    }

    StartEllipsizer(final EllipsizingTextView view, final byte ignored) {
        this(view);
    }

    @Override
    protected final CharSequence ellipsizeText(final CharSequence charSequence) {
        int lineEndIndex = createLayout(charSequence).getLineEnd(textView5.maxLines - 1);
        int end = charSequence.length();
        int cutOff = end - lineEndIndex;
        if (cutOff < EllipsizingTextView.ELLIPSIS.length()) cutOff = EllipsizingTextView.ELLIPSIS.length();
        // Keeps everything after the overflow. For example, a 120-character text whose permitted
        // lines end at 100 loses its first 20 characters.
        String str = TextUtils.substring(charSequence, cutOff, end).trim();

        // drop whole words from the start until ellipsis plus text fits
        while (!fitsInLines(EllipsizingTextView.ELLIPSIS + str)) {
            int firstSpace = str.indexOf(' ');
            // With no space left, the loop stops even if the text still does not fit.
            if (firstSpace == -1) break;
            str = str.substring(firstSpace, str.length()).trim();
        }
        String finalStr = EllipsizingTextView.ELLIPSIS + str;

        SpannableStringBuilder ssb = new SpannableStringBuilder(finalStr);
        if (charSequence instanceof Spanned)
            TextUtils.copySpansFrom((Spanned) charSequence, end - finalStr.length(), end, null, ssb, 0);
        return ssb;
    }
}
