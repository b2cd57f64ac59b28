/*
 * TextView that takes a font and style from CustomView XML attributes through TypefaceCache.
 * Unlike ButtonImpl, applyFont checks for a null font name before the lookup, so a view without
 * the attribute never queries the cache.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.attrs.Styleable;
import com.pelrora.mfamily.utils.TypefaceCache;

public class TextViewImpl extends TextView {

    public TextViewImpl(Context context) {
        // Built from code, so no attributes are read and the default typeface stays.
        super(context);
    }

    public TextViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyCustomAttributes(context, attrs);
    }

    public TextViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyCustomAttributes(context, attrs);
    }

    private void applyCustomAttributes(Context context, AttributeSet attrs) {
        // Index 0 holds the font name and index 1 the style.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CustomView);

        applyFont(context, a.getString(0), a.getString(1));

        a.recycle();
    }

    public final boolean applyFont(Context context, String fontName, String style) {
        Typeface typeface = null;

        boolean result = false;

        // The assignment inside the condition runs only when a font name is given; otherwise
        // typeface stays null and nothing changes.
        if (fontName != null && (typeface = TypefaceCache.getTypeface(context, fontName)) != null) {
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
                        setTypeface(typeface);
                        break;
                }
            } else {
                setTypeface(typeface);
            }
        }

        // true means a typeface was applied, whatever the style text was.
        return result;
    }
}
