/*
 * A TableLayout that, in both constructors, lets its second column shrink to fit and converts 20
 * dp into pixels for the current display.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TableLayout;

/**
 * custom table layout for technical specification screen
 */
public class WearablesTechnicalSpec extends TableLayout
{
    // 20dp converted to pixels
    private int paddingPx;

    public WearablesTechnicalSpec(Context context)
    {
        super(context);
        init();
    }

    public WearablesTechnicalSpec(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // Column indexes start at 0, so 1 is the second column. Shrinking lets long text there
        // wrap instead of making the table wider than its parent.
        setColumnShrinkable(1, true);
        // At a density of 2.0, 20 dp becomes 40 px; the int cast drops any fraction.
        this.paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f,
                getResources().getDisplayMetrics());
    }
}
