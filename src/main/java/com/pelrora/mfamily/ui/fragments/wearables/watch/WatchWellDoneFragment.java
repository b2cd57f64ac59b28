/*
 * Shows the wearables "well done" screen: it inflates a layout, wires its Facebook and Twitter
 * buttons to share listeners, and reports a title and menu-style toolbar to the
 * BasePreorderFragment base. getCachedView memoises view lookups in a map that lives only as long
 * as the view hierarchy. onDestroyView empties that map, so views from an old hierarchy are never
 * returned after it is rebuilt.
 */
package com.pelrora.mfamily.ui.fragments.wearables.watch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.fragments.wearables.BasePreorderFragment;
import com.pelrora.mfamily.ui.views.ToolbarButton;

import java.util.HashMap;

public final class WatchWellDoneFragment extends BasePreorderFragment {
    /**
     * Maps a view id to the view found for it; it is created lazily and cleared when the view is
     * destroyed.
     */
    private HashMap _$_findViewCache;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.wearables_well_done_fragment, viewGroup, false);
        // Each listener holds this fragment and shares only when its button is clicked.
        inflate.findViewById(R.id.btn_facebook).setOnClickListener(new FacebookClickListener(this));
        inflate.findViewById(R.id.btn_twitter).setOnClickListener(new TwitterClickListener(this));
        return inflate;
    }

    @Override
    public final String getTitle() {
        String string = getString(R.string.wearables_well_done);
        return string;
    }

    @Override
    public final ToolbarButton getToolbarStyle() {
        return ToolbarButton.MENU;
    }

    // Looks up a view by id, caching the result until the view is destroyed.
    @Override
    public final View getCachedView(int i) {
        // The map is created on the first lookup, so clearViewCache must tolerate it still being
        // null.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            // Before onCreateView has returned, or after the view is gone, there is nothing to
            // search, so null is returned and nothing is cached.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            // A missing id stores null, and the null check above then repeats the search on every
            // call.
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared after the base teardown so a later view does not receive references to the
        // destroyed one.
        clearViewCache();
    }

    @Override
    public final void clearViewCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }
}
