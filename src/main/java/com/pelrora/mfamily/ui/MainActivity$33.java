/*
 * Receives the app's network broadcasts and turns each numbered event code into a reaction on the
 * activity: dialogs, a token refresh, session expiry, a location-request prompt, shared-location
 * handling or a notice. Most branches act only while MainActivity.isForeground is true; session
 * expiry and shared locations are handled regardless.
 */
package com.pelrora.mfamily.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.preferences.PreferenceStore;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.utils.AppLog;
import com.pelrora.mfamily.utils.TextFormatter;

final class MainActivity$33 extends BroadcastReceiver {
   final MainActivity activity;

   MainActivity$33(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      // Intents that are null or carry another action are ignored. A missing event extra reads as
      // 0, which, like 1 and any code above 8, matches no case.
      if(intent != null && "com.pelrora.mfamily.NETWORK_BROADCAST_ACTION".equals(intent.getAction())) {
         switch(intent.getIntExtra("NETWORK_BROADCAST_EXTRA_NAME", 0)) {
         case 2:
            AppLog.log("NetworkBroadcastReceiver");
            if(MainActivity.isForeground) {
               Dialogs.createNetworkDialog(this.activity).show();
            }
            break;
         case 3:
            AppLog.log("NetworkBroadcastReceiver");
            // The token refresh runs only if one is flagged as needed and none is flagged as
            // already in progress.
            if(MainActivity.isForeground && PreferenceStore.getBoolean("SHOULD_UPDATE_FB_TOKEN", false) && !PreferenceStore.getBoolean("IS_UPDATING_FB_TOKEN", false)) {
               this.activity.updateFacebookToken();
            }
            break;
         case 4:
            // The flag is stored before onSessionExpired runs, so it is already set when that
            // handler executes.
            PreferenceStore.putBoolean("NEED_TO_SHOW_SESSION_EXPIRED_DIALOG", true);
            this.activity.onSessionExpired();
            AppLog.log("NetworkBroadcastReceiver");
            break;
         case 5:
            AppLog.log("NetworkBroadcastReceiver");
            long userId = intent.getLongExtra("USER_ID", 0L);
            // A USER_ID of 0 is the extra's default and is treated as absent.
            if(MainActivity.isForeground && userId != 0L) {
               UserItem user = this.activity.userController.getUser(userId);
               // A prompt already on screen is left alone, so a second request that arrives while
               // it shows is dropped rather than stacked.
               if(this.activity.locationRequestDialog == null || !this.activity.locationRequestDialog.isShowing()) {
                  this.activity.locationRequestDialog = (new DialogBuilder(this.activity)).setMessage(TextFormatter.format((CharSequence)String.format(this.activity.getString(R.string.requesting_your_location_one_user_formatted), new Object[]{user.getNickname()}))).setTitle(R.string.location_request).setPositiveButton(R.string.send_it).setNegativeButton(R.string.cancel).setPositiveClickListener(new MainActivity$33$1(this)).build();
                  this.activity.locationRequestDialog.show();
                  return;
               }
            }
            break;
         case 6:
            AppLog.log("NetworkBroadcastReceiver");
            long[] userIds = intent.getLongArrayExtra("USER_IDS");
            double latitude = intent.getDoubleExtra("LATITUDE", 0.0D);
            double longitude = intent.getDoubleExtra("LONGITUDE", 0.0D);
            String address = intent.getStringExtra("ADDRESS");
            // Missing coordinates arrive as 0.0 and a missing address as null; the call passes
            // longitude before latitude.
            this.activity.onLocationShared(userIds, longitude, latitude, address);
            return;
         case 7:
            AppLog.log("NetworkBroadcastReceiver");
            if(MainActivity.isForeground) {
               Dialogs.showNetworkNotice(this.activity);
            }
            break;
         case 8:
            // Code 8 is the last case, so when not in the foreground it simply leaves the switch.
            // Returning and breaking are equivalent here because nothing follows the switch.
            if(MainActivity.isForeground) {
               MainActivity.access$7000(this.activity);
               return;
            }
         }

      }
   }
}
