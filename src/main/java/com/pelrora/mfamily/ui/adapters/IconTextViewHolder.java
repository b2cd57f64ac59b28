/*
 * Holds a row's icon, main text and additional text views, looked up by the caller and handed in;
 * the getters return them for binding.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class IconTextViewHolder extends RecyclerView.ViewHolder {

    private final ImageView icon;
    private final TextView text;
    private final TextView additionalText;

    public IconTextViewHolder(View view, ImageView icon, TextView text, TextView additionalText) {
        super(view);
        // Each argument is null-checked and throws immediately, so no holder is built with a
        // missing subview.
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(icon, "icon");
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(additionalText, "additionalText");
        this.icon = icon;
        this.text = text;
        this.additionalText = additionalText;
    }

    public final ImageView getIcon() {
        return icon;
    }

    public final TextView getText() {
        return text;
    }

    public final TextView getAdditionalText() {
        return additionalText;
    }
}
