package com.pelrora.mfamily.ui.fragments.tutorial;

import com.carrotrocket.geozilla.R;

/**
 * First page of the tutorial.
 */
public class FirstTutorialFragment extends TextFragment {
    /**
     * The three getters are final, so a subclass cannot swap this page's resources.
     */
    @Override
    public final int getLayoutRes() {
        return R.layout.first_tutorial_screen;
    }

    @Override
    public final int getBodyRes() {
        return R.string.first_tutorial_text;
    }

    @Override
    public final int getHeaderRes() {
        return R.string.first_tutorial_header;
    }
}
