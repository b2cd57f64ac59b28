/*
 * Crops an image to a circle via CircleTransformation, then strokes a coloured ring of the given
 * pixel width on its edge.
 */
package com.pelrora.mfamily.utils.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class BorderCircleTransformation extends CircleTransformation {
    private final int color;
    private final int width;


    public BorderCircleTransformation(int color, int width) {
        super();
        this.color = color;
        this.width = width;
    }

    @Override
    public final Bitmap transform(Bitmap source) {
        Bitmap bitmap = super.transform(source);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(width);
        // The radius is inset by half the stroke so the ring stays inside the bitmap: width 4 on a
        // 100-pixel image gives radius 48, spanning 46 to 50.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2 - width / 2, paint);
        return bitmap;
    }


    @Override
    public final String key() {
        return "border_circle_" + color + "_" + width;
    }
}
