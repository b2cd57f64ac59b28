/*
 * Runnable that shows a short chat crouton for an incoming message, naming the sender and
 * summarizing the content. It acts only while the activity is in the foreground, the sender is
 * known, no ChatFragment is on screen and the message is not from the family chat.
 */
package com.pelrora.mfamily.ui;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.fragments.ChatFragment;
import com.pelrora.mfamily.utils.CroutonHelper;
import com.pelrora.mfamily.utils.CroutonStyle;
import com.pelrora.mfamily.utils.TextUtil;

final class MainActivity$40 implements Runnable {
   final MainActivity activity;
   final UserItem user;
   final ChatMessage message;

   MainActivity$40(MainActivity activity, UserItem user, ChatMessage message) {
      this.activity = activity;
      this.user = user;
      this.message = message;
   }

   @Override
   public final void run() {
      if(MainActivity.isForeground && this.user != null && !(this.activity.navigator.getCurrentFragment() instanceof ChatFragment) && !this.message.isFromFamilyChat()) {
         // The nickname is truncated with limit 15, and the rest of the text with 50 minus the
         // nickname's length. For example, a 9-character nickname gives the body a limit of 41.
         String nickname = TextUtil.truncate(this.user.getNickname(), 15);
         String text;
         switch(this.message.getType()) {
         case TEXT:
            text = nickname + ": " + TextUtil.truncate(this.message.getBody(), 50 - nickname.length());
            break;
         case IMAGE:
            text = nickname + " " + TextUtil.truncate(this.activity.getString(R.string.sent_you_an_image), 50 - nickname.length());
            break;
         case VIDEO:
            text = nickname + " " + TextUtil.truncate(this.activity.getString(R.string.sent_you_a_video), 50 - nickname.length());
            break;
         case LOCATION:
            text = nickname + " " + TextUtil.truncate(this.activity.getString(R.string.sent_you_location), 50 - nickname.length());
            break;
         // Any other message type shows no crouton.
         default:
            return;
         }

         CroutonHelper.show(this.activity.croutonHost, text, 2500, CroutonStyle.CHAT);
      }

   }
}
