/*
 * Runnable that sets the state value on the menu item of the user with the given network id, then
 * refreshes the menu.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.ui.adapters.MemberMenuItem;

import java.util.Iterator;

final class MainActivity$42 implements Runnable {
   final MainActivity activity;
   final long userId;
   final int value;

   MainActivity$42(MainActivity activity, long userId, int value) {
      this.activity = activity;
      this.userId = userId;
      this.value = value;
   }

   @Override
   public final void run() {
      Iterator iterator = this.activity.menuAdapter.getItems().iterator();

      while(iterator.hasNext()) {
         MemberMenuItem item = (MemberMenuItem)iterator.next();
         if(!item.isHeader() && item.getUser().getNetworkId() == this.userId) {
            item.setState(this.value);
            // Only the first matching non-header item is updated; the refresh below runs even if
            // no item matched.
            break;
         }
      }

      this.activity.menuAdapter.refresh();
   }
}
