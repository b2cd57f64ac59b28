/*
 * View-click listener that calls onSafeClick only when more than 1000 ms have passed since the
 * previous click. Blocked clicks also restart the window.
 */
package com.pelrora.mfamily.ui.views;

import android.view.View;

public abstract class SafeClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;

    private long lastClickTime;

    public abstract void onSafeClick(View v);

    /**
     * Final, so subclasses cannot bypass the one-second window by overriding onClick.
     */
    @Override
    public final void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        lastClickTime = currentClickTime;

        if (elapsedTime <= MIN_CLICK_INTERVAL) return;

        onSafeClick(v);
    }
}
