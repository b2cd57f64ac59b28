/*
 * Holds the ten options that describe how one bitmap is loaded and drawn: source path, target
 * size, fallback resource, round shape, border, glow, grayscale, orientation and resize flag.
 * equals and hashCode both cover every field, so instances built from the same options compare
 * equal and hash alike and can act as map or set keys.
 */
package com.pelrora.mfamily.utils;

import android.graphics.Point;

public final class BitmapParameters {

    int borderColor;
    int borderSize;
    boolean isImageRound;
    String path;
    int noImageRes;
    /**
     * equals and hashCode use size without a null check, so they throw NullPointerException when
     * it is null. Point equality compares x and y.
     */
    Point size;
    boolean shouldResize;
    private boolean isGrayscaled;
    private boolean shouldDrawGlow;
    private int orientation;

    /**
     * Instances are made by ConfigBuilder.
     */
    BitmapParameters(
            String path,
            Point size,
            int noImageRes,
            boolean isImageRound,
            int borderSize,
            int borderColor,
            boolean shouldDrawGlow,
            boolean isGrayscaled,
            int orientation,
            boolean shouldResize) {
        this.path = path;
        this.size = size;
        this.noImageRes = noImageRes;
        this.isImageRound = isImageRound;
        this.borderSize = borderSize;
        this.borderColor = borderColor;
        this.shouldDrawGlow = shouldDrawGlow;
        this.isGrayscaled = isGrayscaled;
        this.orientation = orientation;
        this.shouldResize = shouldResize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BitmapParameters that = (BitmapParameters) o;

        if (borderColor != that.borderColor) return false;
        if (borderSize != that.borderSize) return false;
        if (isGrayscaled != that.isGrayscaled) return false;
        if (isImageRound != that.isImageRound) return false;
        if (noImageRes != that.noImageRes) return false;
        if (orientation != that.orientation) return false;
        if (shouldDrawGlow != that.shouldDrawGlow) return false;
        if (shouldResize != that.shouldResize) return false;
        // Compares path null-safely: two null paths are equal, but a null path and a non-null path
        // are not.
        if (path != null ? !path.equals(that.path) : that.path != null) return false;
        return size.equals(that.size);

    }

    @Override
    public int hashCode() {
        // A null path contributes 0, which matches equals treating two null paths as equal. Each
        // later step multiplies by 31 and adds one field, with booleans as 1 or 0. For example,
        // with a null path and a size hash of 5, the result is 0*31+5 = 5 before the flags are
        // added.
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + size.hashCode();
        result = 31 * result + (isImageRound ? 1 : 0);
        result = 31 * result + borderSize;
        result = 31 * result + noImageRes;
        result = 31 * result + borderColor;
        result = 31 * result + (shouldDrawGlow ? 1 : 0);
        result = 31 * result + (isGrayscaled ? 1 : 0);
        result = 31 * result + (shouldResize ? 1 : 0);
        result = 31 * result + orientation;
        return result;
    }

    @Override
    public String toString() {
        return "BitmapParameters { path = " + path + ", size = " + size + ", noImageRes = " + noImageRes + ", isImageRound = " + isImageRound + ", borderSize = " + borderSize + ", borderColor = " + borderColor + ", shouldDrawGlow = " + shouldDrawGlow + ", isGrayscaled = " + isGrayscaled + ", shouldResize = " + shouldResize + ", orientation = " + orientation + " }";
    }
}
