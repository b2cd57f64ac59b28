/*
 * Compound button that inflates an icon and a label into itself and styles them from
 * RelativeLayoutButton XML attributes. onTouchEvent mirrors press and release onto the icon and
 * label so their own pressed-state drawables change with the whole button.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.attrs.Styleable;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.TypefaceCache;

public class RelativeLayoutButton extends RelativeLayout {
    private RelativeLayout buttonLayout;
    private ImageView iconView;
    private TextView mainTextView;

    public RelativeLayoutButton(Context context) {
        this(context, null);
    }

    public RelativeLayoutButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeLayoutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view;
        // Attached to this, so inflate returns this layout and the children are found within it.
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.relative_layout_button, this, true);

        buttonLayout = (RelativeLayout) view.findViewById(R.id.btn_layout);
        iconView = (ImageView) view.findViewById(R.id.btn_icon);
        mainTextView = (TextView) view.findViewById(R.id.main_text);

        // Without XML attributes, as with the one-argument constructor, the icon and label keep
        // the layout's defaults.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.RelativeLayoutButton);

            // Indices: 0 text, 1 font name, 2 icon, 3 text colour; the colour defaults to blue.
            Drawable icon = typedArray.getDrawable(2);
            if (icon != null) {
                // Without an icon attribute, the layout's image is kept.
                iconView.setImageDrawable(icon);
            }

            String text = typedArray.getString(0);
            String fontName = typedArray.getString(1);
            int textColor = typedArray.getColor(3, Color.BLUE);

            mainTextView.setText(text);
            // An unknown font yields a null typeface, and that null is passed to setTypeface.
            mainTextView.setTypeface(TypefaceCache.getTypeface(context, fontName));
            mainTextView.setTextColor(textColor);

            typedArray.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and up change the children's state; other actions leave it as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            iconView.setPressed(true);
            mainTextView.setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            iconView.setPressed(false);
            mainTextView.setPressed(false);
        }

        // The base class still runs its normal touch handling and supplies the result.
        return super.onTouchEvent(event);
    }
}
