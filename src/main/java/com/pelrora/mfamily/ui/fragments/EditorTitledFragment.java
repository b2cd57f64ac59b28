/*
 * Switches an editor screen between its normal toolbar and a selection toolbar whose Cancel and
 * Delete buttons share one click listener. A private flag records the mode: entering shows the
 * selection bar and then sets the flag, while leaving clears the flag before the default bar is
 * shown and subclasses are told through onSelectionCleared. getToolbarConfig and updateToolbar
 * both read the flag, so a toolbar refresh redraws whichever bar matches the current mode.
 */
package com.pelrora.mfamily.ui.fragments;

import android.view.View;

import com.carrotrocket.geozilla.R;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelrora.mfamily.ui.views.DeleteToolbarBuilder;
import com.pelrora.mfamily.ui.views.FlagsBase;

public abstract class EditorTitledFragment<V extends MvpView, P extends MvpPresenter<V>>
        extends TitledFragment {

    private View.OnClickListener actionClickListener = new EditorTitledClickListener(this);
    private boolean selectionMode;

    protected final boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * The argument only picks a branch; the flag itself is set inside enterSelectionMode or
     * resetActionBar. Passing false also runs onSelectionCleared even when no selection was
     * active.
     */
    protected final void setSelectionMode(boolean selectionMode) {
        if (selectionMode) {
            enterSelectionMode();
        } else {
            resetActionBar();
            onSelectionCleared();
        }
    }

    @Override
    public void updateToolbar() {
        if (selectionMode) {
            enterSelectionMode();
        } else {
            resetActionBar();
        }
    }

    @Override
    public FlagsBase getToolbarConfig() {
        if (selectionMode) {
            return createSelectionBar();
        }
        return getDefaultToolbarConfig();
    }

    /** The toolbar shown outside selection mode. */
    protected abstract FlagsBase getDefaultToolbarConfig();

    /**
     * Leaves selection mode as a side effect and returns true only when it was active; outside
     * selection mode it returns false and changes nothing.
     */
    @Override
    public final boolean shouldShowDrawer() {
        if (isSelectionMode()) {
            resetActionBar();
            onSelectionCleared();
            return true;
        }
        return false;
    }

    protected abstract void onSelectionCleared();

    /**
     * The flag is cleared before the config is read, so getToolbarConfig returns the default
     * toolbar.
     */
    void resetActionBar() {
        selectionMode = false;
        navigationHost.showOverlay(getToolbarConfig());
    }

    private void enterSelectionMode() {
        navigationHost.showOverlay(createSelectionBar());
        selectionMode = true;
    }

    private FlagsBase createSelectionBar() {
        return new DeleteToolbarBuilder()
                .setTitle(getString(R.string.cancel))
                .setSubtitle(getString(R.string.delete))
                .setPrimaryClickListener(actionClickListener)
                .setSecondaryClickListener(actionClickListener)
                .build();
    }

    protected abstract void onDeleteSelected();
}
