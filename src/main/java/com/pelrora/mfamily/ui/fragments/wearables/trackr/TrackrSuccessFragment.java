/*
 * Shows a success screen. Inflating its layout saves the "Ordered Trackr" flag to Prefs. It keeps
 * a lazily created map from view id to view, so repeated lookups can skip findViewById, and it
 * empties that map when the view is destroyed.
 */
package com.pelrora.mfamily.ui.fragments.wearables.trackr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.analytics.Prefs;
import com.pelrora.mfamily.ui.fragments.wearables.BasePreorderFragment;

import java.util.HashMap;

public final class TrackrSuccessFragment extends BasePreorderFragment {

    private HashMap viewCache;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflater = layoutInflater.inflate(R.layout.trackr_success_fragment, viewGroup, false);
        Prefs.putBoolean("Ordered Trackr", true);

        return inflater;
    }

    @Override
    public final String getTitle() {
        String mTitle = this.getString(R.string.success);
        return mTitle;
    }

    @Override
    public final View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A missing entry and a stored null look the same here, so an id whose earlier lookup
        // found nothing is searched again on each call.
        View viewCache = (View) this.viewCache.get(id);
        if (viewCache == null) {
            View view = this.getView();
            // Before a view exists, or after it is gone, there is nothing to search, so this
            // returns null and caches nothing.
            if (view == null) {
                viewCache = null;
            } else {
                viewCache = view.findViewById(id);
                this.viewCache.put(id, viewCache);
            }
        }

        return viewCache;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Emptying the map stops views from the old hierarchy being returned after a new view is
        // inflated.
        this.clearFindViewByIdCache();
    }

    @Override
    public final void clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
