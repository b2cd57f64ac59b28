/*
 * Click listener for a received invitation from one user. It clears that user's invitation
 * notifications and closes the drawer, then shows the invitation, either inside an
 * InvitationsFragment already on screen or by opening a new one.
 */
package com.pelrora.mfamily.ui;

import android.view.View;

import com.pelrora.mfamily.storage.model.FacebookInviteItem;
import com.pelrora.mfamily.storage.model.NotificationItem;
import com.pelrora.mfamily.ui.fragments.InvitationsFragment;
import com.pelrora.mfamily.ui.fragments.InvitationsMode;

import java.util.ArrayList;
import java.util.Arrays;

final class MainActivity$36 implements View.OnClickListener {
   final MainActivity activity;
   final long userId;

   MainActivity$36(MainActivity activity, long userId) {
      this.activity = activity;
      this.userId = userId;
   }

   @Override
   public final void onClick(View view) {
      this.activity.notificationController.removeNotifications(this.userId, NotificationItem.NotificationType.INVITATION);
      this.activity.drawerLayout.closeDrawer(8388611);
      if(this.activity.navigator.getCurrentFragment() instanceof InvitationsFragment) {
         InvitationsFragment fragment = (InvitationsFragment)this.activity.navigator.getCurrentFragment();
         // If the current InvitationsFragment is in another mode, nothing is added and no
         // navigation happens.
         if(fragment.getMode() == InvitationsMode.RECEIVED) {
            fragment.addInvitation(this.userId);
         }
      } else {
         // A new fragment gets a one-element id list, an empty Facebook invite list and RECEIVED
         // mode.
         Long[] userIds = new Long[]{Long.valueOf(this.userId)};
         this.activity.openFragment(InvitationsFragment.newInstance(false, new ArrayList<Long>(Arrays.asList(userIds)), new ArrayList<FacebookInviteItem>(), InvitationsMode.RECEIVED));
      }

   }
}
