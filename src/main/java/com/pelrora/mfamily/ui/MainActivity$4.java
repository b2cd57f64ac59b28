/*
 * LoadCallback whose two callbacks each post a runnable at the front of the activity handler's
 * queue, so the chosen screen opens before messages already queued. userId and openChat are kept
 * for the chat runnable.
 */
package com.pelrora.mfamily.ui;

final class MainActivity$4 implements LoadCallback {
   final MainActivity activity;
   final long userId;
   final boolean openChat;

   MainActivity$4(MainActivity activity, long userId, boolean openChat) {
      this.activity = activity;
      this.userId = userId;
      this.openChat = openChat;
   }

   @Override
   public final void onChatOpen() {
      this.activity.handler.postAtFrontOfQueue(new MainActivity$4$1(this));
   }

   @Override
   public final void onMyFamilyOpen() {
      this.activity.handler.postAtFrontOfQueue(new MainActivity$4$2(this));
   }
}
