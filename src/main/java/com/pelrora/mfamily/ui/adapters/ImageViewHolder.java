/*
 * Holds the single ImageView of a row, passed in by the caller, for the adapter to bind.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class ImageViewHolder extends RecyclerView.ViewHolder {

    private final ImageView image;

    public ImageViewHolder(View view, ImageView image) {
        super(view);
        // Throws immediately if either argument is null.
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(image, "image");
        this.image = image;
    }

    public final ImageView getImage() {
        return image;
    }
}
