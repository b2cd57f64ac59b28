/*
 * Base fragment that gives Mosby MVP screens a presenter that does nothing, plus a cache of child
 * views looked up by id. findViewCached creates the map on first use and returns null when no view
 * exists. onDestroyView clears the cache so views from a destroyed layout are not handed out.
 */
package com.pelrora.mfamily.ui.fragments;

import com.hannesdorfmann.mosby.mvp.MvpView;
import android.view.View;

import com.pelrora.mfamily.views.EmptyView;
import com.pelrora.mfamily.invite.NoOpViewListener;

import java.util.HashMap;

public abstract class MvpCompatBaseFragment extends BaseFragment<MvpView, NoOpViewListener> implements EmptyView {

    @Override
    public final NoOpViewListener createPresenter() {
        return new NoOpViewListener();
    }

    private HashMap viewCache;

    public View findViewCached(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        // A null entry reads as a miss, so an id that finds no view is looked up again on every
        // call.
        View view = (View) viewCache.get(resId);
        if (view == null) {
            View existingView = getView();
            if (existingView == null) {
                return null;
            }

            view = existingView.findViewById(resId);
            viewCache.put(resId, view);
        }

        return view;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
