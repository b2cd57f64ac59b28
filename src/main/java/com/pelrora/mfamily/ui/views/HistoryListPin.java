/*
 * A plain RelativeLayout subclass with no behavior of its own; the two- and three-argument
 * constructors let it be inflated from XML.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HistoryListPin extends RelativeLayout {

    public HistoryListPin(Context context) {
        super(context);
    }

    public HistoryListPin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryListPin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
