/*
 * Button that takes a custom font and style from CustomView XML attributes and turns off the press
 * state-list animator on Lollipop and later. The font lookup goes through TypefaceCache, and
 * applyFont can also be called later to change it.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.app.attrs.Styleable;
import com.pelrora.mfamily.utils.TypefaceCache;

public class ButtonImpl extends Button {
    public ButtonImpl(Context context) {
        // Built from code, so there are no XML attributes and the font is left unchanged.
        super(context);

        // With the animator removed, pressing no longer runs the default elevation animation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.setStateListAnimator(null);
        }
    }

    public ButtonImpl(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyCustomAttributes(context, attrs);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.setStateListAnimator(null);
        }
    }

    public ButtonImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyCustomAttributes(context, attrs);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.setStateListAnimator(null);
        }
    }

    private void applyCustomAttributes(Context context, AttributeSet attrs) {
        // Index 0 holds the font name and index 1 the style.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CustomView);

        applyFont(context, a.getString(0), a.getString(1));

        // The TypedArray is recycled right after reading, so it must not be used after this line.
        a.recycle();
    }

    /**
     * Returns true whenever the font is found, even when the style is unrecognised; a missing font
     * leaves the current typeface in place and returns false.
     */
    public final boolean applyFont(Context context, String fontName, String style) {
        Typeface typeface = TypefaceCache.getTypeface(context, fontName);
        boolean result = false;

        if (typeface != null) {
            result = true;

            if (style != null) { // custom styles present
                switch (style) {
                    case "bold":
                        setTypeface(typeface, Typeface.BOLD);
                        break;
                    case "italic":
                        setTypeface(typeface, Typeface.ITALIC);
                        break;
                    default:
                        // Any other style text falls back to the plain typeface.
                        setTypeface(typeface);
                        break;
                }
            } else {
                setTypeface(typeface);
            }
        }

        return result;
    }
}
