package com.pelrora.mfamily.ui.fragments.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.TutorialActivity;

/**
 * Last page of the tutorial: the phone picture rises under its text, and its button ends the
 * tutorial.
 */
public class EighthTutorialFragment extends TextFragment {
    /**
     * The three resource getters are final, so a subclass cannot change which layout, header or
     * body text this page shows.
     */
    @Override
    public final int getLayoutRes() {
        return R.layout.eighth_tutorial_screen;
    }

    @Override
    public final int getBodyRes() {
        return R.string.eighth_tutorial_text;
    }

    @Override
    public final int getHeaderRes() {
        return R.string.eighth_tutorial_header;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The listener is set after super.onCreateView has returned the view. The cast assumes the
        // page is hosted by TutorialActivity; any other host throws ClassCastException when the
        // button is clicked.
        view.findViewById(R.id.continueButton).setOnClickListener(v -> ((TutorialActivity) getActivity()).finishTutorial());
        return view;
    }

    /**
     * Where the space under the text begins; 0 until the page is laid out.
     */
    public final int getDeviceOffset() {
        return bodyView != null ? bodyView.getBottom() : 0;
    }
}
