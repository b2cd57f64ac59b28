/*
 * Click listener owned by MainActivity$46 that handles two kinds of view click: the settings view
 * opens the location alerts screen, and any other view id passes the captured intent to
 * access$5000.
 */
package com.pelrora.mfamily.ui;

import android.content.Intent;
import android.view.View;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.fragments.places.LocationAlertsFragment;

final class MainActivity$46$1 implements View.OnClickListener {
   final MainActivity$46 outer;
   final Intent intent;

   MainActivity$46$1(MainActivity$46 outer, Intent intent) {
      this.outer = outer;
      this.intent = intent;
   }

   @Override
   public final void onClick(View view) {
      if(view.getId() == R.id.tv_settings) {
         this.outer.activity.openFragment(LocationAlertsFragment.newInstance(false, true, -1L));
      } else {
         MainActivity.access$5000(this.outer.activity, this.intent);
      }

   }
}
