/*
 * Fluent builder that collects drawing options and passes them to a BitmapParameters constructor
 * in build. Every setter returns the builder for chaining.
 */
package com.pelrora.mfamily.utils;

import android.graphics.Point;

public final class ConfigBuilder {
    /**
     * mode, firstOption and secondOption have no setter here, so build always passes 0, false and
     * false for them.
     */
    private int mode;
    private String text = "";
    private Point point = new Point(0, 0);
    private boolean expanded = false;
    private int level = 0;
    /**
     * Integer.MIN_VALUE is what build passes when setThreshold is never called.
     */
    private int threshold = Integer.MIN_VALUE;
    private int offset = 0;
    private boolean firstOption = false;
    private boolean secondOption = false;
    private boolean visible = true;

    public final ConfigBuilder hide() {
        this.visible = false;
        return this;
    }

    public final ConfigBuilder setText(String str) {
        this.text = str;
        return this;
    }

    /**
     * Stores the given Point reference; it is not copied here.
     */
    public final ConfigBuilder setPoint(Point point) {
        this.point = point;
        return this;
    }

    public final ConfigBuilder expand() {
        this.expanded = true;
        return this;
    }

    public final ConfigBuilder setLevel(int level) {
        this.level = level;
        return this;
    }

    public final ConfigBuilder setThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    public final ConfigBuilder setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public final BitmapParameters build() {
        // The threshold is passed before expanded, unlike the field order.
        return new BitmapParameters(this.text, this.point, this.threshold, this.expanded, this.level, this.offset, this.firstOption, this.secondOption, this.mode, this.visible);
    }
}
