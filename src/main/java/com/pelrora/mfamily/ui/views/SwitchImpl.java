/*
 * SwitchCompat that takes its font from CustomView XML attributes, can be set without animation,
 * and can be made to ignore touch. Once disableSwitch runs, onTouchEvent returns false, so touches
 * are not consumed here and state changes must come from code.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.app.attrs.Styleable;
import com.pelrora.mfamily.utils.TypefaceCache;

public class SwitchImpl extends SwitchCompat {
    /**
     * Set only by disableSwitch, and nothing here ever resets it.
     */
    private boolean touchDisabled;

    public SwitchImpl(Context context) {
        // Built from code, so the font is left as it is.
        super(context);
    }

    public SwitchImpl(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyCustomAttributes(context, attrs);
    }

    public SwitchImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyCustomAttributes(context, attrs);
    }

    private void applyCustomAttributes(Context context, AttributeSet attrs) {
        // Index 0 holds the font name and index 1 the style, as in the other custom views.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CustomView);

        String fontName = a.getString(0);
        String style = a.getString(1);
        Typeface typeface = TypefaceCache.getTypeface(context, fontName);

        // An unknown font leaves the switch's existing typeface.
        if (typeface != null) {
            if (style != null) { // custom styles present
                switch (style) {
                    case "bold":
                        setTypeface(typeface, Typeface.BOLD);
                        break;
                    case "italic":
                        setTypeface(typeface, Typeface.ITALIC);
                        break;
                    default:
                        setTypeface(typeface);
                        break;
                }
            } else {
                setTypeface(typeface);
            }
        }

        a.recycle();
    }

    /**
     * Sets the state; without animation the thumb jumps straight to its end position.
     */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
    }

    /**
     * The switch no longer reacts to touch, so taps reach its parent, which changes the state.
     */
    public void disableSwitch() {
        touchDisabled = true;
        setClickable(false);
        setFocusable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled this returns false before the base class sees the event, so the
        // switch neither toggles nor consumes it.
        return !touchDisabled && super.onTouchEvent(event);
    }
}
