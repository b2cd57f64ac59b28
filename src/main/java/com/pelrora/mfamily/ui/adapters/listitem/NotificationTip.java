/*
 * Immutable description of a notification banner. It holds the message text, icon and background
 * values, and optional text and a click handler for a left and a right button. Only the text is
 * checked for null, so either button may be absent. equals, hashCode and toString cover all seven
 * fields in constructor order.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationTip
{
    private final String text;
    private final int iconRes;
    private final int backgroundColor;
    private final String leftButtonText;
    private final String rightButtonText;
    private final View.OnClickListener leftButtonAction;
    private final View.OnClickListener rightButtonAction;

    public NotificationTip(String text, int iconRes, int backgroundColor, String leftButtonText, String rightButtonText, View.OnClickListener leftButtonAction, View.OnClickListener rightButtonAction)
    {
        // This is the only null check; button texts and actions may be null, so readers must
        // handle a missing button.
        Intrinsics.checkParameterIsNotNull(text, "text");
        this.text = text;
        this.iconRes = iconRes;
        this.backgroundColor = backgroundColor;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.leftButtonAction = leftButtonAction;
        this.rightButtonAction = rightButtonAction;
    }

    public final String getText()
    {
        return this.text;
    }

    public final int getIconRes()
    {
        return this.iconRes;
    }

    public final int getBackgroundColor()
    {
        return this.backgroundColor;
    }

    public final String getLeftButtonText()
    {
        return this.leftButtonText;
    }

    public final String getRightButtonText()
    {
        return this.rightButtonText;
    }

    public final View.OnClickListener getLeftButtonAction()
    {
        return this.leftButtonAction;
    }

    public final View.OnClickListener getRightButtonAction()
    {
        return this.rightButtonAction;
    }

    public final boolean equals(Object other)
    {
        if (this != other)
        {
            if ((other instanceof NotificationTip))
            {
                NotificationTip tip = (NotificationTip) other;
                // Listeners are compared with their own equals, so two tips built with different
                // listener objects are equal only if that listener type says they are.
                if (Intrinsics.areEqual(text, tip.text) && iconRes == tip.iconRes && backgroundColor == tip.backgroundColor && Intrinsics.areEqual(leftButtonText, tip.leftButtonText) && Intrinsics.areEqual(rightButtonText, tip.rightButtonText) && Intrinsics.areEqual(leftButtonAction, tip.leftButtonAction) && Intrinsics.areEqual(rightButtonAction, tip.rightButtonAction))
                {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Folds the seven fields with multiplier 31, counting null as 0. Example: text hash 1, iconRes
     * 2 and backgroundColor 3 give 1026, which the multiply on the next step turns into 31806.
     * Folding in the four null fields then gives 985986, 30565566, 947532546 and a final
     * 947532546. Larger inputs wrap on int overflow.
     */
    public final int hashCode()
    {
        String text = this.text;
        int result;
        if (text != null)
        {
            result = text.hashCode();
        } else
        {
            result = 0;
        }

        // iconRes and backgroundColor enter the fold as raw ints, not through a hash.
        int i = (((result * 31) + iconRes) * 31) + backgroundColor;
        i *= 31;

        String leftButtonText = this.leftButtonText;
        int leftButtonCode;
        if (leftButtonText != null)
        {
            leftButtonCode = leftButtonText.hashCode();
        } else
        {
            leftButtonCode = 0;
        }

        i = (i + leftButtonCode) * 31;

        String rightButtonText = this.rightButtonText;
        int rightButtonCode;
        if (rightButtonText != null)
        {
            rightButtonCode = rightButtonText.hashCode();
        } else
        {
            rightButtonCode = 0;
        }

        i = (i + rightButtonCode) * 31;

        View.OnClickListener leftButtonAction = this.leftButtonAction;
        int leftButtonActionCode;
        if (leftButtonAction != null)
        {
            leftButtonActionCode = leftButtonAction.hashCode();
        } else
        {
            leftButtonActionCode = 0;
        }

        i = (i + leftButtonActionCode) * 31;

        View.OnClickListener rightButtonAction = this.rightButtonAction;
        int rightButtonActionCode;
        if (rightButtonAction != null)
        {
            rightButtonActionCode = rightButtonAction.hashCode();
        } else
        {
            rightButtonActionCode = 0;
        }

        return i + rightButtonActionCode;
    }

    public final String toString()
    {
        return "NotificationTip(text=" + text + ", iconRes=" + iconRes + ", backgroundColor=" + backgroundColor + ", leftButtonText=" + leftButtonText + ", rightButtonText=" + rightButtonText + ", leftButtonAction=" + leftButtonAction + ", rightButtonAction=" + rightButtonAction + ")";
    }
}
