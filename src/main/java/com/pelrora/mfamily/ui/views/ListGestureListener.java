/*
 * Turns gestures on a HorizontalListView into changes to that view's own state. Touch-down and
 * fling are delegated to the view. Scroll distances accumulate into its target scroll position and
 * trigger a new layout. Taps and long presses are mapped to the adapter item under the finger,
 * whose position is always leftItemIndex plus the index of the hit child.
 */
package com.pelrora.mfamily.ui.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalListView listView;

    private ListGestureListener(HorizontalListView horizontalListView) {
        this.listView = horizontalListView;
    }

    ListGestureListener(HorizontalListView horizontalListView, byte b) {
        this(horizontalListView);
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        return this.listView.onTouchDown(motionEvent);
    }

    /**
     * Only the horizontal fling velocity is passed on; the vertical one is ignored.
     */
    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return this.listView.startFling(f);
    }

    /**
     * Consumes every scroll: it marks the list as touch-scrolling, drops any pressed child, moves
     * the target and requests layout.
     */
    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        HorizontalListView.access$3000(this.listView, Boolean.valueOf(true));
        this.listView.scrollState = ScrollState.TOUCH_SCROLL;
        this.listView.releasePressedChild();
        // distanceX is the previous X minus the current X, so dragging the finger left increases
        // targetScrollX.
        this.listView.targetScrollX += (int) f;
        HorizontalListView.access$3900(this.listView, Math.round(f));
        this.listView.requestLayout();
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        this.listView.releasePressedChild();
        AdapterView.OnItemClickListener onItemClickListener = this.listView.getOnItemClickListener();
        // A negative index means no child lies under the tap.
        int childIndex = HorizontalListView.access$2800(this.listView, (int) motionEvent.getX(), (int) motionEvent.getY());
        if (childIndex >= 0 && !this.listView.clicksBlocked) {
            View childAt = this.listView.getChildAt(childIndex);
            // Example: leftItemIndex 5 and a tap on child 2 give adapter position 7.
            int i = this.listView.leftItemIndex + childIndex;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(this.listView, childAt, i, this.listView.adapter.getItemId(i));
                return true;
            }
        }
        // Reached when no child was hit or no item listener is set. The whole-view click listener
        // then fires unless clicks are blocked, and false is returned.
        if (this.listView.clickListener != null && !this.listView.clicksBlocked) {
            this.listView.clickListener.onClick(this.listView);
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        this.listView.releasePressedChild();
        int childIndex = HorizontalListView.access$2800(this.listView, (int) motionEvent.getX(), (int) motionEvent.getY());
        if (childIndex >= 0 && !this.listView.clicksBlocked) {
            View childAt = this.listView.getChildAt(childIndex);
            AdapterView.OnItemLongClickListener onItemLongClickListener = this.listView.getOnItemLongClickListener();
            if (onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(this.listView, childAt, this.listView.leftItemIndex + childIndex, this.listView.adapter.getItemId(this.listView.leftItemIndex + childIndex))) {
                // Constant 0 is the long-press haptic. It plays only when the listener reports
                // that it handled the press.
                this.listView.performHapticFeedback(0);
            }
        }
    }
}
