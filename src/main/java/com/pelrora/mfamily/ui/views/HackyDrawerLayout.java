/*
 * A DrawerLayout that remembers whether a child asked it not to intercept touches. For any
 * multi-pointer event it lifts that request during dispatch, so its own intercept logic still sees
 * multi-touch gestures.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyDrawerLayout extends DrawerLayout {
    /**
     * Mirrors the last value passed through requestDisallowInterceptTouchEvent on this layout.
     */
    private boolean disallowIntercept = false;

    public HackyDrawerLayout(Context context) {
        super(context);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getPointerCount() > 1 && disallowIntercept) {
            // The super call also passes the request up to ancestors; the flag is set back to true
            // afterwards because it was true on entry.
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

}
