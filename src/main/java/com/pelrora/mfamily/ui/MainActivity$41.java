/*
 * Runnable that calls access$4100 and then passes the CHAT menu entry the activity's
 * unreadChatCount, read when the runnable runs rather than when it was created.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.storage.model.MenuViewItem;

final class MainActivity$41 implements Runnable {
   final MainActivity activity;

   MainActivity$41(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      MainActivity.access$4100(this.activity);
      MainActivity.access$5300(this.activity, MenuViewItem.CHAT, this.activity.unreadChatCount);
   }
}
