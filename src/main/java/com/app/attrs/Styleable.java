package com.app.attrs;

import com.carrotrocket.geozilla.R;

/** The styleable arrays that the app's custom views read, as the resources declare them (res/values/attrs.xml). */
public final class Styleable {
    /**
     * Aliases of the generated styleable arrays; the class has no instances.
     */
    public static final int[] CustomView = R.styleable.CustomView;
    public static final int[] JuliaTextView = R.styleable.JuliaTextView;
    public static final int[] RelativeLayoutButton = R.styleable.RelativeLayoutButton;

    private Styleable() {
    }
}
