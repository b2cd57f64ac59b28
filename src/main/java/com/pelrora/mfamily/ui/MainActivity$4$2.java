/*
 * Runnable posted by MainActivity$4.onMyFamilyOpen. It calls access$7300 and then opens the
 * MY_FAMILY screen.
 */
package com.pelrora.mfamily.ui;

final class MainActivity$4$2 implements Runnable {
   final MainActivity$4 outer;

   MainActivity$4$2(MainActivity$4 outer) {
      this.outer = outer;
   }

   @Override
   public final void run() {
      MainActivity.access$7300(this.outer.activity);
      this.outer.activity.openScreen(ScreenType.MY_FAMILY, true);
   }
}
