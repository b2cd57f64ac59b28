/*
 * Works like a ViewPager, but hands touch events to the paging logic only while swipeEnabled is
 * true. When swipeEnabled is false, interception and touch handling both return false, so swipes
 * do not turn pages.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean swipeEnabled = true;


    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

}
