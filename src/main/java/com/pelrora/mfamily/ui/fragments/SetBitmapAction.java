package com.pelrora.mfamily.ui.fragments;

import android.graphics.Bitmap;
import android.widget.ImageView;

import rx.c.b_2;

/**
 * Rx action that puts each emitted bitmap into the one image view given at creation.
 */
final class SetBitmapAction implements b_2<Bitmap> {

    private final ImageView imageView;

    static b_2<Bitmap> create(ImageView imageView) {
        return new SetBitmapAction(imageView);
    }

    private SetBitmapAction(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void call(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
