/*
 * A FrameLayout that wraps a ViewPager as its first child and turns off child clipping, so
 * neighbouring pages outside the pager's bounds stay visible. Touches that reach the container
 * itself are shifted so they seem to start at the container's centre, then passed to the pager,
 * which lets swipes on the side pages move it. The container also listens to the pager's page
 * changes and redraws itself while a scroll is in progress.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener
{
    private Point centerPoint = new Point();
    private Point touchPoint = new Point();

    private ViewPager viewPager;

    private boolean interceptTouch;
    boolean isPageScrolling = false;

    public PagerContainer(Context context)
    {
        super(context);

        init();
    }

    public PagerContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init();
    }

    private void init()
    {
        setClipChildren(false);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onFinishInflate()
    {
        try
        {
            // The first child must be a ViewPager. If it is missing or of another type, the cast
            // or the call throws, and that error is rethrown as an IllegalStateException.
            viewPager = (ViewPager) getChildAt(0);

            viewPager.setOnPageChangeListener(this);
        } catch (Exception e)
        {
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }

    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight)
    {
        // The stored centre is the point that every forwarded touch is mapped to.
        centerPoint.x = newWidth / 2;
        centerPoint.y = newHeight / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        //We capture any touches not already handled by the ViewPager
        // to implement scrolling from a touch outside the pager bounds.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN records the touch point, and later events of the gesture reuse
                // it, so the whole gesture shifts by one fixed offset. For example, a down at
                // (100, 40) in a 400 by 200 container shifts every event by (100, 60).
                touchPoint.x = (int) ev.getX();
                touchPoint.y = (int) ev.getY();
            default:
                break;
        }

        //We need to make sure that the coordinates that are sent to the ViewPager are offset to
        // where it thinks the original touch was at.
        ev.offsetLocation(centerPoint.x - touchPoint.x, centerPoint.y - touchPoint.y);

        return viewPager.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return interceptTouch;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        /* Force the container to redraw on scrolling. */
        if (isPageScrolling)
            invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Any state other than idle, such as dragging or settling, counts as scrolling, which
        // turns on redraws in onPageScrolled.
        isPageScrolling = state != ViewPager.SCROLL_STATE_IDLE;
    }

    @Override
    public void onPageSelected(int page)
    {
    }
}
