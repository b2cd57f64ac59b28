/*
 * Holds a row's icon, text and left and right buttons, all looked up by the caller and
 * null-checked on construction; getters expose them so the adapter can bind text and wire the
 * buttons.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class TwoButtonViewHolder extends RecyclerView.ViewHolder {

    public final ImageView getIcon() {
        return icon;
    }

    public final TextView getText() {
        return text;
    }

    public final Button getLeftButton() {
        return leftButton;
    }

    public final Button getRightButton() {
        return rightButton;
    }

    /**
     * Final and set once in the constructor, so a holder always points at the same subviews.
     */
    private final ImageView icon;
    private final TextView text;
    private final Button leftButton;
    private final Button rightButton;

    public TwoButtonViewHolder(View itemView, ImageView icon, TextView text,
            Button leftButton, Button rightButton) {
        super(itemView);
        // Checks run right after super and throw before any field is assigned, so a null subview
        // fails at creation rather than at bind time.
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        Intrinsics.checkParameterIsNotNull(icon, "icon");
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(leftButton, "leftButton");
        Intrinsics.checkParameterIsNotNull(rightButton, "rightButton");
        this.icon = icon;
        this.text = text;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
    }
}
