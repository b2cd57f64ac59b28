package com.view.ids;

import com.carrotrocket.geozilla.R;

/** The styleable arrays that the app's custom views read, as the resources declare them (res/values/attrs.xml). */
public final class ViewStyleables {
    /**
     * These fields refer to the generated arrays themselves, so a change to one changes what the
     * view reads.
     */
    public static final int[] AreaView = R.styleable.AreaView;
    public static final int[] CircleIconView = R.styleable.CircleIconView;
    public static final int[] CircularColorPicker = R.styleable.CircularColorPicker;
    public static final int[] CircularCounter = R.styleable.CircularCounter;
    /**
     * Named CustomView but reads the EditTextImpl attributes.
     */
    public static final int[] CustomView = R.styleable.EditTextImpl;
    public static final int[] DottedDividerView = R.styleable.DottedDividerView;
    public static final int[] ExpandablePanel = R.styleable.ExpandablePanel;
    public static final int[] MapCircle = R.styleable.MapCircle;
    public static final int[] NoDisplayedDataView = R.styleable.NoDisplayedDataView;
    public static final int[] PageIndicator = R.styleable.PageIndicator;
    public static final int[] UserHintsViewPager = R.styleable.UserHintsViewPager;

    private ViewStyleables() {
    }
}
