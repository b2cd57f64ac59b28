/*
 * Picasso transformation that centre-crops a bitmap to a square and paints it as an anti-aliased
 * circle on a new bitmap.
 */
package com.pelrora.mfamily.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

import kotlin.jvm.internal.Intrinsics;

public class CircleTransformation implements Transformation {


    @Override
    public Bitmap transform(Bitmap source) {
        // The square side is the shorter edge; a 200x100 source gives side 100, cropped from x 50,
        // y 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(source,
                (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2,
                side, side);
        // Bitmap.createBitmap may return the source itself when the crop covers it entirely, so
        // the source is recycled only when a separate copy was made.
        if (!Intrinsics.areEqual(bitmap, source)) {
            source.recycle();
        }

        Canvas canvas;
        Bitmap output = Bitmap.createBitmap(side, side, source.getConfig());
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        canvas = new Canvas(output);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = side / 2f;
        canvas.drawCircle(r, r, r, paint);
        bitmap.recycle();
        return output;
    }


    @Override
    public String key() {
        return "circle";
    }

}
