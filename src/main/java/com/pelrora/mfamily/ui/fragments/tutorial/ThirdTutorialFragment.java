package com.pelrora.mfamily.ui.fragments.tutorial;

import com.carrotrocket.geozilla.R;

/**
 * Third page of the tutorial: the phone picture of the activity rises into the space below its
 * text.
 */
public class ThirdTutorialFragment extends TextFragment {
    @Override
    public final int getLayoutRes() {
        return R.layout.third_tutorial_screen;
    }

    @Override
    public final int getBodyRes() {
        return R.string.third_tutorial_text;
    }

    @Override
    public final int getHeaderRes() {
        return R.string.third_tutorial_header;
    }

    /**
     * Where the space under the text begins; 0 until the page is laid out.
     */
    public final int getDeviceOffset() {
        // getBottom is measured from the top of bodyView's parent, in pixels, so the offset is in
        // that parent's coordinates.
        return bodyView != null ? bodyView.getBottom() : 0;
    }
}
