/*
 * Supplies the layout, header and body resource ids that TextFragment inflates and fills in for
 * the fourth tutorial screen.
 */
package com.pelrora.mfamily.ui.fragments.tutorial;

import com.carrotrocket.geozilla.R;

public class FourthTutorialFragment extends TextFragment {
    @Override
    public final int getLayoutRes() {
        return R.layout.fourth_tutorial_screen;
    }

    @Override
    public final int getBodyRes() {
        return R.string.fourth_tutorial_text;
    }

    @Override
    public final int getHeaderRes() {
        return R.string.fourth_tutorial_header;
    }
}
