/*
 * Static entry points that forward straight to ButtonFactory's two createButton overloads. The
 * shared factory instance is not used by these methods, which call the static methods directly.
 */
package com.pelrora.mfamily.ui.circles;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.pelrora.mfamily.storage.model.CircleItem;

public final class CircleButtons {
    public static final ButtonFactory factory = new ButtonFactory((byte) 0);

    public static final Button createButton(Context context, View.OnClickListener onClickListener, ButtonStyle buttonStyle) {
        return ButtonFactory.createButton(context, onClickListener, buttonStyle);
    }

    public static final Button createButton(Context context, String str, CircleItem circleItem, View.OnClickListener onClickListener, ButtonStyle buttonStyle) {
        return ButtonFactory.createButton(context, str, circleItem, onClickListener, buttonStyle);
    }

}
