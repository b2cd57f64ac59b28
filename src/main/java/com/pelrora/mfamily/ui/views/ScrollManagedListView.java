/*
 * A ListView that filters touches before normal dispatch. It remembers which row a gesture started
 * on and cancels the press when the finger lifts over a different row. While scrolling is locked,
 * it consumes every move event so the list cannot be dragged. All other events go through
 * ListView's normal dispatch.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollManagedListView extends ListView
{
    private int pressedPosition;
    private boolean scrollLocked;

    public ScrollManagedListView(Context context)
    {
        super(context);
    }

    public ScrollManagedListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScrollManagedListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public final void setScrollLocked(boolean locked)
    {
        scrollLocked = locked;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Masking keeps only the action code and drops the pointer index bits.
        final int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
        switch (action)
        {
            case (MotionEvent.ACTION_DOWN):
                pressedPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                break;
            case (MotionEvent.ACTION_UP):
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Lifting over another row, or outside every row where pointToPosition returns
                // INVALID_POSITION, clears the pressed state. The event is then consumed and never
                // reaches ListView, so no item click fires.
                if (position != pressedPosition)
                {
                    setPressed(false);
                    invalidate();
                    return true;
                }
                break;
            case (MotionEvent.ACTION_MOVE):
                if (scrollLocked)
                {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
