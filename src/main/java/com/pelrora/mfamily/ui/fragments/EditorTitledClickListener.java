/*
 * Handles the two action-bar buttons of EditorTitledFragment. Both buttons reset the action bar
 * first. first_action then clears the selection, and second_action deletes the selected items.
 */
package com.pelrora.mfamily.ui.fragments;

import android.view.View;

import com.carrotrocket.geozilla.R;

/**
 * Class that listens first and second action click
 */
final class EditorTitledClickListener implements View.OnClickListener {

    final EditorTitledFragment fragment;

    EditorTitledClickListener(EditorTitledFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.first_action:
                fragment.resetActionBar();
                fragment.onSelectionCleared();
                break;
            case R.id.second_action:
                fragment.resetActionBar();
                fragment.onDeleteSelected();
                break;
        }
    }
}
