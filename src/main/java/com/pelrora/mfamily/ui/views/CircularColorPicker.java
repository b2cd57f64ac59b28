/*
 * Arranges one ColorItemView per color on a circle and tracks which one is selected. setColors
 * rebuilds the children and tags each with its index; onLayout reads those tags to place each
 * child by angle, and the click handlers update selectedIndex and notify the listener. Clicks are
 * ignored until setEnabled(true) is called, since the enabled flag starts false. startRotation and
 * stopRotation spin the whole picker as one view.
 */
package com.pelrora.mfamily.ui.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.view.ids.ViewStyleables;

public class CircularColorPicker extends FrameLayout {

    /**
     * Edge length of each color child; it is also subtracted from half the width to give the
     * circle's radius.
     */
    private int itemSize;
    int[] colors;
    int selectedIndex = 0;
    OnColorSelectedListener listener;
    boolean enabled;

    private ObjectAnimator rotationAnimator;

    public CircularColorPicker(Context context) {
        this(context, null);
    }

    public CircularColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(
                attrs, ViewStyleables.CircularColorPicker, defStyle, 0);

        try {
            itemSize = (int) a.getDimension(0, 0);
        } finally {
            a.recycle();
        }

    }

    public final void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Requires setColors to have been called; returns -1 for an empty array.
     */
    public final int getSelectedColor() {
        return colors.length != 0 ? colors[selectedIndex] : -1;
    }

    public final void startRotation() {
        // Animates the view's rotation property to 360 degrees over one second, repeating without
        // end.
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 360f);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rotationAnimator.start();
    }

    public final void stopRotation() {
        if (rotationAnimator != null) {
            // Cancelling leaves the rotation at the angle where it stopped.
            rotationAnimator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square, with the height taken from the width spec.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            // Children start centered by their gravity and are moved out by translation; for
            // example, width 300 with itemSize 40 puts them 110px from the center.
            int radius = getMeasuredWidth() / 2 - itemSize;
            int position = (Integer) view.getTag();

            // Index 0 sits at the top (-90 degrees) and the indexes proceed clockwise at even
            // steps; with 6 colors, index 1 is at -30 degrees.
            float angle = (float) ((position * 360f / (float) colors.length - 90f) * Math.PI / 180f);

            float cx = (float) Math.cos(angle) * radius;
            float cy = radius * (float) Math.sin(angle);

            view.setTranslationX(cx);
            view.setTranslationY(cy);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public final void setColors(int[] colors, int selectedColor) {
        this.colors = colors;

        // If several entries match, the last one wins. With no match, selectedIndex keeps its
        // previous value while it is still in range, and otherwise resets to 0.
        for (int i = 0; i < this.colors.length; ++i)
            if (this.colors[i] == selectedColor)
                selectedIndex = i;
        if (selectedIndex >= this.colors.length)
            selectedIndex = 0;

        // Old children are removed so each rebuild starts from the new array.
        removeAllViews();
        for (int i = 0; i < colors.length; ++i) {
            int color = this.colors[i];
            boolean selected = (i == selectedIndex);
            ColorItemView view = new ColorItemView(getContext(), color, selected);
            view.setTag(i);

            LayoutParams lp = new LayoutParams(itemSize, itemSize);
            lp.gravity = Gravity.CENTER;

            view.setLayoutParams(lp);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays inert until enabled; the listener receives no arguments, so callers
                    // read the choice through getSelectedColor.
                    if (!enabled) return;

                    int index = (Integer) v.getTag();
                    selectedIndex = index;

                    for (int i = 0; i < getChildCount(); ++i) {
                        View v1 = getChildAt(i);
                        // Only the clicked child ends up selected.
                        v1.setSelected(v1 == v && enabled);
                    }

                    invalidate();

                    if (listener != null)
                        listener.onColorSelected();
                }
            });

            addView(view);
        }

        invalidate();
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Stores the flag only for the click handlers; the superclass method is not called.
        this.enabled = enabled;
    }
}
