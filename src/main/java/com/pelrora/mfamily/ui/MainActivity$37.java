/*
 * Click listener holding the activity whose onSafeClick does nothing, so any click routed to it
 * has no effect.
 */
package com.pelrora.mfamily.ui;

import android.view.View;

import com.pelrora.mfamily.ui.views.SafeClickListener;

final class MainActivity$37 extends SafeClickListener {
   final MainActivity activity;

   MainActivity$37(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onSafeClick(View view) {
   }
}
