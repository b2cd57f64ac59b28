/*
 * A ViewPager that computes a hint offset in pixels from a dimension resource and a percentage
 * taken from a styled attribute.
 */
package com.pelrora.mfamily.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.carrotrocket.geozilla.R;
import com.view.ids.ViewStyleables;

public final class UserHintsViewPager extends ViewPager {

    /**
     * Defaults to 30 when the attributes give no value, including when the one-argument
     * constructor passes null attrs.
     */
    private int hintPercent = 30;

    private final int hintSize = getResources().getDimensionPixelSize(R.dimen.user_hints_size);

    /** Hint size scaled by the styled percentage. */
    private final float hintOffset;

    public UserHintsViewPager(Context context) {
        this (context, null);
    }

    public UserHintsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ViewStyleables.UserHintsViewPager, 0, 0);
        try {
            // The value is read at index 0 of the styleable array, and the TypedArray is recycled
            // in finally even if reading throws.
            hintPercent = a.getInt(0, hintPercent);
        } finally {
            a.recycle();
        }

        // Computed after the attribute is read, because using hintPercent before that would pick
        // up only the default. For example, a size of 200 px at 30 percent gives 60.0.
        hintOffset = hintPercent * hintSize / 100f;
    }

}
