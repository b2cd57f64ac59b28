/*
 * Runnable that copies per-user unread counts from a map keyed by network id onto the matching
 * non-header menu items, then refreshes the menu once.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.ui.adapters.MemberMenuItem;

import java.util.HashMap;
import java.util.Iterator;

final class MainActivity$39 implements Runnable {
   final MainActivity activity;
   final HashMap unreadCounts;

   MainActivity$39(MainActivity activity, HashMap unreadCounts) {
      this.activity = activity;
      this.unreadCounts = unreadCounts;
   }

   @Override
   public final void run() {
      Iterator iterator = this.activity.menuAdapter.getItems().iterator();

      while(iterator.hasNext()) {
         MemberMenuItem item = (MemberMenuItem)iterator.next();
         // The long network id is boxed to a Long for both lookups, so the map must be keyed by
         // Long. Users absent from the map keep their previous count.
         if(!item.isHeader() && this.unreadCounts.get(item.getUser().getNetworkId()) != null) {
            item.setUnreadCount(((Long)this.unreadCounts.get(Long.valueOf(item.getUser().getNetworkId()))).longValue());
         }
      }

      this.activity.menuAdapter.refresh();
   }
}
