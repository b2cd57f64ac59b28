/*
 * Holds the three resource ids ButtonFactory reads to style a button: background color, text color
 * and corner radius dimension.
 */
package com.pelrora.mfamily.ui.circles;

import com.carrotrocket.geozilla.R;

public final class ButtonStyle {
   private int backgroundColorRes;
   private int textColorRes;
   private int cornerRadiusRes;

   public final int getBackgroundColorRes() {
      return this.backgroundColorRes;
   }

   public final int getTextColorRes() {
      return this.textColorRes;
   }

   public final int getCornerRadiusRes() {
      return this.cornerRadiusRes;
   }

   public ButtonStyle(int backgroundColorRes, int textColorRes, int cornerRadiusRes) {
      this.backgroundColorRes = backgroundColorRes;
      this.textColorRes = textColorRes;
      this.cornerRadiusRes = cornerRadiusRes;
   }

   // Each set bit in the mask replaces the matching argument with its default.
   public ButtonStyle(int backgroundColorRes, int textColorRes, int cornerRadiusRes, int defaultsMask) {
      // For example, mask 5 sets bits 1 and 4, so the given text color is kept while the
      // background and corner radius take their defaults.
      this((defaultsMask & 1) != 0 ? R.color.primary : backgroundColorRes,
            (defaultsMask & 2) != 0 ? R.color.general2 : textColorRes,
            (defaultsMask & 4) != 0 ? R.dimen.circle_button_corner_radius : cornerRadiusRes);
   }

   public ButtonStyle() {
      // Mask 7 sets all three bits, so the zero arguments are ignored and every value is a
      // default.
      this(0, 0, 0, 7);
   }
}
