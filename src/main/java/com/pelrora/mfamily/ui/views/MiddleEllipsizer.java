/*
 * Middle-truncation strategy for EllipsizingTextView. It removes the overflow symmetrically around
 * the text's midpoint and joins the two halves with ELLIPSIS. It then drops the last word of the
 * head and the first word of the tail together until the result passes fitsInLines. Spans are
 * copied from the original's start onto the head and from its end onto the tail.
 */
package com.pelrora.mfamily.ui.views;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

final class MiddleEllipsizer extends EllipsizeStrategy {
    final EllipsizingTextView textView3;

    private MiddleEllipsizer(final EllipsizingTextView view) {
        super(view, (byte) 0);
        textView3 = view;
    }

    MiddleEllipsizer(final EllipsizingTextView view, final byte ignored) {
        this(view);
    }

    @Override
    protected final CharSequence ellipsizeText(final CharSequence charSequence) {
        int lineEndIndex = createLayout(charSequence).getLineEnd(textView3.maxLines - 1);
        int end = charSequence.length();
        int cutOff = end - lineEndIndex;
        if (cutOff < EllipsizingTextView.ELLIPSIS.length()) cutOff = EllipsizingTextView.ELLIPSIS.length();
        // One extra character is cut when lineEndIndex is odd. For example, with length 120 and
        // lineEndIndex 99, cutOff becomes 21 + 1 = 22, keeping [0, 49) and [71, 120).
        cutOff += lineEndIndex % 2;
        String str1 = TextUtils.substring(charSequence, 0, end / 2 - (cutOff / 2)).trim();
        String str2 = TextUtils.substring(charSequence, end / 2 + (cutOff / 2), end).trim();

        // drop whole words on both sides of the ellipsis until the text fits
        while (!fitsInLines(str1 + EllipsizingTextView.ELLIPSIS + str2)) {
            int lastSpace1 = str1.lastIndexOf(' ');
            int firstSpace2 = str2.indexOf(' ');
            // The loop stops as soon as either side has no space left, even if the text still does
            // not fit.
            if (lastSpace1 == -1 || firstSpace2 == -1) break;
            str1 = str1.substring(0, lastSpace1).trim();
            str2 = str2.substring(firstSpace2, str2.length()).trim();
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(str1);
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(str2);

        if (charSequence instanceof Spanned) {
            TextUtils.copySpansFrom((Spanned) charSequence, 0, str1.length(), null, ssb, 0);
            // The tail's spans come from the last str2.length() characters of the original, so
            // they line up with the kept tail.
            TextUtils.copySpansFrom((Spanned) charSequence, end - str2.length(), end, null, ssb1, 0);
        }
        // TextUtils.concat keeps the spans of both SpannableStringBuilder parts.
        CharSequence cs = TextUtils.concat(ssb, EllipsizingTextView.ELLIPSIS, ssb1);
        return cs;
    }
}
