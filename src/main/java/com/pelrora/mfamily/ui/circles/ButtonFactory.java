/*
 * Builds the rounded, wrap-width buttons used for circle choices in a flow layout. Both public
 * createButton overloads check that their arguments are non-null and then call buildButton. The
 * first labels the button with the "selected" string, colors it from the style and leaves it
 * unselected. The second uses the given text, takes its color from the circle item's style and
 * starts selected. Every button stores its circle item, or null, as its tag, where click listeners
 * can read it back.
 */
package com.pelrora.mfamily.ui.circles;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.CircleItem.CircleStyle;
import com.pelrora.mfamily.utils.ImageHelper;

import org.apmem.tools.layouts.FlowLayout;

public final class ButtonFactory {
   private ButtonFactory() {
   }

   public ButtonFactory(byte unused) {
      this();
   }

   public static Button createButton(Context context, View.OnClickListener listener, ButtonStyle buttonStyle) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      Intrinsics.checkParameterIsNotNull(buttonStyle, "buttonStyle");
      String selectedText = context.getString(R.string.selected);
      Intrinsics.checkExpressionValueIsNotNull(selectedText, "context.getString(R.string.selected)");
      // Passes a null circle item, so this button's tag is null, and useStyleColor true, so its
      // fill comes from buttonStyle rather than a circle.
      return buildButton(context, selectedText, true, (CircleItem)null, false, listener, buttonStyle);
   }

   public static Button createButton(Context context, String text, CircleItem circleItem, View.OnClickListener listener, ButtonStyle buttonStyle) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(text, "text");
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      Intrinsics.checkParameterIsNotNull(buttonStyle, "buttonStyle");
      // Here the fill color comes from the circle item, and the button starts in the selected
      // state.
      return buildButton(context, text, false, circleItem, true, listener, buttonStyle);
   }

   private static Button buildButton(Context context, String text, boolean useStyleColor, CircleItem circleItem, boolean selected, View.OnClickListener listener, ButtonStyle buttonStyle) {
      Resources resources = context.getResources();
      int height = resources.getDimensionPixelSize ( R.dimen.user_transition_circle_item_height);
      int margin = resources.getDimensionPixelSize ( R.dimen.user_transition_circle_item_margin);
      int horizontalPadding = resources.getDimensionPixelSize ( R.dimen.user_transition_circle_item_horizontal_padding);
      int strokeWidth = resources.getDimensionPixelSize ( R.dimen.button_stroke_width);
      int backgroundColor;
      // useStyleColor picks the source of the fill: the style's background color resource, or the
      // circle's own color.
      if(useStyleColor) {
         backgroundColor = resources.getColor ( buttonStyle.getBackgroundColorRes());
      } else {
         CircleStyle circleStyle;
         // A null item or an item without a style falls back to green, so the second overload
         // accepts a null circleItem.
         if(circleItem == null || (circleStyle = circleItem.getStyle()) == null) {
            circleStyle = CircleStyle.GREEN;
         }

         backgroundColor  = ImageHelper.getCircleColor(circleStyle);
      }

      int secondaryColor = resources.getColor ( R.color.general3);
      int textColor = resources.getColor ( buttonStyle.getTextColorRes());
      float cornerRadius = resources.getDimension ( buttonStyle.getCornerRadiusRes());
      // Height is fixed from resources while the width wraps the text; the same margin goes on all
      // four sides.
      FlowLayout.LayoutParams  layoutParams = new FlowLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, height);
      layoutParams.setMargins(margin, margin, margin, margin);
      Button button = new Button(context);
      button.setAllCaps(false);
      button.setPadding(horizontalPadding, 0, horizontalPadding, 0);
      button.setSelected(selected);
      // The float overload of setTextSize reads 14 as scaled pixels.
      button.setTextSize(14.0F);
      button.setTextColor( ImageHelper.createTextColorStates(resources));
      button.setText((CharSequence)text);
      // Fill, the general3 secondary color, text color, stroke width and corner radius are
      // combined into one background drawable by ImageHelper.
      button.setBackground( ImageHelper.createButtonBackground(backgroundColor, secondaryColor, textColor, strokeWidth, cornerRadius));
      button.setOnClickListener(listener);
      button.setLayoutParams( layoutParams);
      button.setTag(circleItem);
      return button;
   }
}
