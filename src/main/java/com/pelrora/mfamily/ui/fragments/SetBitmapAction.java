/*
 * Sets each emitted bitmap on the ImageView it captured. create returns it typed as Action1 so
 * that it can be passed straight to subscribe. Android views must be updated on the main thread,
 * so the emitting stream has to deliver there.
 */
package com.pelrora.mfamily.ui.fragments;

import android.graphics.Bitmap;
import android.widget.ImageView;

import rx.functions.Action1;

final class SetBitmapAction implements Action1<Bitmap> {

    private final ImageView imageView;

    static Action1<Bitmap> create(ImageView imageView) {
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
