/*
 * Click handler for the send button of the location-request dialog built in MainActivity$33: it
 * either starts sending the location with a brief info message, or hands control to the activity's
 * location-unavailable handling.
 */
package com.pelrora.mfamily.ui;

import android.view.View;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.preferences.PreferenceStore;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.CroutonHelper;
import com.pelrora.mfamily.utils.CroutonStyle;

final class MainActivity$33$1 extends SafeClickListener {
   final MainActivity$33 receiver;

   MainActivity$33$1(MainActivity$33 receiver) {
      this.receiver = receiver;
   }

   @Override
   public final void onSafeClick(View view) {
      // Availability is checked first, so nothing is stored or shown when sending cannot proceed.
      if(this.receiver.activity.locationController.canSendLocation()) {
         PreferenceStore.putBoolean("SHOW_LOCATION_SENT_DIALOG", true);
         CroutonHelper.show(this.receiver.activity, this.receiver.activity.getString(R.string.trying_to_send_location), 2500, CroutonStyle.INFO);
         this.receiver.activity.locationController.sendLocation("requested location");
      } else {
         this.receiver.activity.onLocationUnavailable();
      }

   }
}
