package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One colour of a CircularColorPicker: a filled disc; when selected, a smaller disc inside a ring
 * of the same colour.
 */
final class ColorItemView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ColorItemView(Context context, int color, boolean selected) {
        super(context);
        paint.setColor(color);
        setSelected(selected);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Redraws because the selected look differs from the plain disc.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The disc fits the shorter side, so a non-square view still draws a circle.
        float radius = Math.min(cx, cy);
        if (isSelected()) {
            float ring = radius / 8f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            // A stroke is centred on its path, so insetting by half the ring width keeps the ring
            // inside the view.
            canvas.drawCircle(cx, cy, radius - ring / 2f, paint);
            paint.setStyle(Paint.Style.FILL);
            // The inner disc stops 2.5 ring widths in, leaving a gap inside the ring: radius 40
            // gives a ring from 35 to 40 and a disc of 27.5.
            canvas.drawCircle(cx, cy, radius - ring * 2.5f, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
