/*
 * Titled base fragment for screens without a real presenter: createPresenter returns a
 * NoOpViewListener. The toolbar is built from getTitle and getNavButtonType, which subclasses
 * override to replace the menu button with back. It also keeps a lazy cache of child views by id,
 * which is emptied in onDestroyView.
 */
package com.pelrora.mfamily.ui.fragments;

import com.hannesdorfmann.mosby.mvp.MvpView;
import android.support.annotation.NonNull;
import android.view.View;

import com.pelrora.mfamily.views.EmptyView;
import com.pelrora.mfamily.invite.NoOpViewListener;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;

import java.util.HashMap;

public abstract class MvpCompatTitleFragment extends TitledFragment<MvpView, NoOpViewListener> implements EmptyView
{

    @Override
    public final NoOpViewListener createPresenter()
    {
        return new NoOpViewListener();
    }

    private HashMap viewCache;

    /**
     * A new config is built on each call. Subclasses may override either hook or this whole
     * method.
     */
    @NonNull
    @Override
    public FlagsBase getToolbarConfig()
    {
        return new ToolbarButtonConfigBuilder()
                .setType(getNavButtonType())
                .setTitle(getTitle())
                .build();
    }

    @NonNull
    public ToolbarButtonType getNavButtonType()
    {
        return ToolbarButtonType.MENU;
    }


    /**
     * Returns null before the view exists or after it is gone. The map is created on first use,
     * and a lookup that found nothing is retried next time because null reads as a miss.
     */
    public View findViewCached(int resId)
    {
        if (viewCache == null)
        {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(resId);
        if (view == null)
        {
            View existingView = getView();
            if (existingView == null)
            {
                return null;
            }

            view = existingView.findViewById(resId);
            viewCache.put(resId, view);
        }

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache()
    {
        if (viewCache != null)
        {
            viewCache.clear();
        }
    }
}
