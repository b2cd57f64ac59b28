/*
 * Editor-titled counterpart of the MVP base fragments. It supplies a presenter that does nothing
 * and a default toolbar with the menu button and the screen's title.
 */
package com.pelrora.mfamily.ui.fragments;

import com.hannesdorfmann.mosby.mvp.MvpView;
import android.support.annotation.NonNull;

import com.pelrora.mfamily.views.EmptyView;
import com.pelrora.mfamily.invite.NoOpViewListener;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;

import java.util.HashMap;

public abstract class MvpCompatEditorTitleFragment extends EditorTitledFragment<MvpView, NoOpViewListener> implements EmptyView {

    @Override
    public final NoOpViewListener createPresenter() {
        return new NoOpViewListener();
    }

    private HashMap viewCache;

    /**
     * Calls getTitle when the config is built, so the title must be ready at that point.
     */
    @Override
    @NonNull
    protected FlagsBase getDefaultToolbarConfig() {
        return new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.MENU)
                .setTitle(getTitle())
                .build();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewCache != null) {
            viewCache.clear();
        }
    }

}
