/*
 * Immutable value object holding a tip's text, icon resource, two button labels and two click
 * listeners. Equality covers all six fields, so two tips built from equal parts compare equal and
 * hash alike.
 */
package com.pelrora.mfamily.ui.notices;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ToastTip {

    private final String text;
    private final int iconRes;
    private final String leftButtonText;
    private final String rightButtonText;
    private final View.OnClickListener leftClickListener;
    private final View.OnClickListener rightClickListener;

    /**
     * text and both labels must be non-null, or the checks throw. rightClickListener may be null,
     * and since no left listener is taken, that field is stored as null.
     */
    public ToastTip(String text, int iconRes, String leftButtonText, String rightButtonText,
            View.OnClickListener rightClickListener) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(leftButtonText, "leftButtonText");
        Intrinsics.checkParameterIsNotNull(rightButtonText, "rightButtonText");
        this.text = text;
        this.iconRes = iconRes;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.leftClickListener = null;
        this.rightClickListener = rightClickListener;
    }

    public final String getText() {
        return this.text;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final String getLeftButtonText() {
        return this.leftButtonText;
    }

    public final String getRightButtonText() {
        return this.rightButtonText;
    }

    public final View.OnClickListener getLeftClickListener() {
        return this.leftClickListener;
    }

    public final View.OnClickListener getRightClickListener() {
        return this.rightClickListener;
    }

    /**
     * Strings are compared with null-safe equality and listeners by their own equals. Distinct
     * listener objects therefore make tips unequal unless those listeners define equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ToastTip) {
                ToastTip other = (ToastTip) o;
                if (Intrinsics.areEqual((Object) this.text, (Object) other.text) && this.iconRes == other.iconRes
                        && Intrinsics.areEqual((Object) this.leftButtonText, (Object) other.leftButtonText)
                        && Intrinsics.areEqual((Object) this.rightButtonText, (Object) other.rightButtonText)
                        && Intrinsics.areEqual(this.leftClickListener, other.leftClickListener) && Intrinsics
                        .areEqual(this.rightClickListener, other.rightClickListener)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Uses the usual 31-multiplier chain in field order text, iconRes, leftButtonText,
     * rightButtonText, leftClickListener, rightClickListener, with 0 for any null. For example, a
     * text hash of 7, icon 2 and everything else null gives (7*31+2)*31^4 = 202251099. Larger
     * values may overflow int.
     */
    @Override
    public int hashCode() {
        String string = this.text;
        int n = 0;
        int n2 = ((string != null ? string.hashCode() : 0) * 31 + this.iconRes) * 31;
        string = this.leftButtonText;
        int n3 = (n2 + (string != null ? string.hashCode() : 0)) * 31;
        string = this.rightButtonText;
        n2 = (n3 + (string != null ? string.hashCode() : 0)) * 31;
        View.OnClickListener onClickListener = this.leftClickListener;
        n3 = (n2 + (onClickListener != null ? onClickListener.hashCode() : 0)) * 31;
        onClickListener = this.rightClickListener;
        // n stays 0 when the right listener is null.
        if (onClickListener != null) {
            n = onClickListener.hashCode();
        }
        return n3 + n;
    }

    @Override
    public String toString() {
        return "ToastTip(text=" + this.text + ", iconRes=" + this.iconRes + ", leftButtonText="
                + this.leftButtonText + ", rightButtonText=" + this.rightButtonText
                + ", leftClickListener=" + this.leftClickListener + ", rightClickListener="
                + this.rightClickListener + ")";
    }
}
