/*
 * Pass-through strategy for EllipsizingTextView that returns the text unchanged, using the same
 * constructor pattern as the other ellipsizers.
 */
package com.pelrora.mfamily.ui.views;

final class NoEllipsizer extends EllipsizeStrategy {

    final EllipsizingTextView textView4;

    private NoEllipsizer(final EllipsizingTextView view) {
        super(view, (byte) 0);
        textView4 = view;
    }

    NoEllipsizer(final EllipsizingTextView view, final byte ignored) {
        this(view);
    }

    /**
     * Returns the same instance, so spans and length are untouched.
     */
    @Override
    protected final CharSequence ellipsizeText(final CharSequence charSequence) {
        return charSequence;
    }
}
