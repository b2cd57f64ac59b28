/*
 * Runnable posted by MainActivity$4.onChatOpen. It calls access$7300, then shows a ChatFragment
 * built from the captured user id and openChat flag as the main CHAT screen.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.ui.fragments.ChatFragment;

final class MainActivity$4$1 implements Runnable {
   final MainActivity$4 outer;

   MainActivity$4$1(MainActivity$4 outer) {
      this.outer = outer;
   }

   @Override
   public final void run() {
      MainActivity.access$7300(this.outer.activity);
      ChatFragment fragment = ChatFragment.newInstance(this.outer.userId, this.outer.openChat, true);
      this.outer.activity.navigator.showMainFragment(ScreenType.CHAT, fragment, true);
   }
}
