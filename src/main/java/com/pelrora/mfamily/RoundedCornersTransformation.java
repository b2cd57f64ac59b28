/*
 * Picasso transformation that rounds bitmap corners through ImageHelper with a radius of 16. It
 * always rounds the right side, rounds the bottom only when asked, and never rounds the top or
 * left.
 */
package com.pelrora.mfamily;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;
import com.pelrora.mfamily.utils.ImageHelper;

public final class RoundedCornersTransformation implements Transformation {
    Context context;
    int cornerRadius;
    boolean roundTop;
    boolean roundBottom;
    boolean roundLeft;
    boolean roundRight;

    /**
     * The bottom argument sets only roundBottom; the radius and the other three flags are fixed.
     */
    public RoundedCornersTransformation(Context ctx, boolean bottom) {
        this.context = ctx;
        this.cornerRadius = 16;
        this.roundTop = false;
        this.roundBottom = bottom;
        this.roundLeft = false;
        this.roundRight = true;
    }

    @Override
    public final Bitmap transform(Bitmap source) {
        Bitmap transformed = ImageHelper.roundCorners(this.context, source, this.cornerRadius, this.roundTop, this.roundBottom, this.roundLeft, this.roundRight);
        // Under Picasso's Transformation contract, the source is recycled when a different bitmap
        // is returned.
        source.recycle();
        return transformed;
    }

    @Override
    public final String key() {
        return "roundedCorners";
    }
}
