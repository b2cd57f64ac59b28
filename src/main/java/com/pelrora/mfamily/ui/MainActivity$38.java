/*
 * Runnable that applies a new unread-notification count to the activity's stored count, the
 * NOTIFICATIONS menu entry and the menu header.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.storage.model.MenuViewItem;
import com.pelrora.mfamily.ui.adapters.MemberMenuItem;

final class MainActivity$38 implements Runnable {
   final MainActivity activity;
   final long notificationCount;

   MainActivity$38(MainActivity activity, long notificationCount) {
      this.activity = activity;
      this.notificationCount = notificationCount;
   }

   @Override
   public final void run() {
      if(this.activity.unreadNotificationsCount != this.notificationCount) {
         // access$4100 runs only when the count crosses zero. A change from 0 to 3 or from 3 to 0
         // triggers it, 3 to 5 does not, and an unchanged count skips this whole block.
         if(this.activity.unreadNotificationsCount == 0L || this.notificationCount == 0L) {
            MainActivity.access$4100(this.activity);
         }

         this.activity.unreadNotificationsCount = this.notificationCount;
         MainActivity.access$5300(this.activity, MenuViewItem.NOTIFICATIONS, this.activity.unreadNotificationsCount);
      }

      // The header update runs even when the count did not change, using the stored count.
      if(this.activity.menuAdapter.getItems().size() > 0 && ((MemberMenuItem)this.activity.menuAdapter.getItems().get(0)).isHeader()) {
         ((MemberMenuItem)this.activity.menuAdapter.getItems().get(0)).setUnreadCount(this.activity.unreadNotificationsCount);
         this.activity.menuAdapter.refresh();
      }

   }
}
