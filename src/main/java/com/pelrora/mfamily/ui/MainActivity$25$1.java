/*
 * Runnable that MainActivity$25.onFound posts to the UI thread; it switches to the chat tab.
 */
package com.pelrora.mfamily.ui;

final class MainActivity$25$1 implements Runnable {
    final /* synthetic */ MainActivity$25 outer;

    MainActivity$25$1(MainActivity$25 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.activity.switchTo(Tab.CHAT, false);
    }
}
