/*
 * Item-click listener that forwards a click to onDebouncedItemClick only when more than 300 ms
 * have passed since the previous click.
 */
package com.pelrora.mfamily.ui.views;

import android.view.View;
import android.widget.AdapterView;

public abstract class DebouncedItemClickListener implements AdapterView.OnItemClickListener {
    private static final long MIN_CLICK_INTERVAL = 300;

    private long lastItemClickTime;

    public abstract void onDebouncedItemClick(int position);

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastItemClickTime;
        // The timestamp updates even for swallowed clicks. Taps at 1000, 1200 and 1400 ms
        // therefore let only the first one through, because each later tap is measured from the
        // one just before it.
        lastItemClickTime = currentClickTime;

        // A gap of exactly 300 ms still counts as too soon. The first click always passes, because
        // lastItemClickTime starts at 0.
        if (elapsedTime <= MIN_CLICK_INTERVAL) return;

        onDebouncedItemClick(position);
    }
}
