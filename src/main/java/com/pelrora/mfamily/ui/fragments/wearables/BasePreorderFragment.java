/*
 * Stores one preorder model in the fragment's argument bundle and reads it back from there. Each
 * setter also records which kind it stored in the isTrackr flag, so a setter must run before any
 * getter or isTrackr is used. Both setters throw NullPointerException on a null model and create
 * the arguments bundle when none exists.
 */
package com.pelrora.mfamily.ui.fragments.wearables;

import android.os.Bundle;

import com.pelrora.mfamily.storage.model.BuyTrackrModel;
import com.pelrora.mfamily.storage.model.WearablesPreorderModel;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;

public abstract class BasePreorderFragment extends MvpCompatTitleFragment {
    private static final String ARG_IS_TRACKR = "isTrackr";
    private static final String ARG_WEARABLES_PREORDER = "WearablesPreorderModel";
    private static final String ARG_TRACKR_PREORDER = "TrackrPreorderModel";

    public final void setWearablesPreorder(WearablesPreorderModel wearablesPreorderModel) {
        if (wearablesPreorderModel == null) {
            throw new NullPointerException();
        }

        // Reusing an existing bundle keeps any other arguments already stored in it.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        // If both setters are called, both models stay in the bundle and the flag reflects only
        // the last call.
        bundle.putBoolean(ARG_IS_TRACKR, false);
        bundle.putSerializable(ARG_WEARABLES_PREORDER, wearablesPreorderModel);
    }

    public final WearablesPreorderModel getWearablesPreorder() {
        // Returns null when only the trackr model was stored.
        return (WearablesPreorderModel) getArguments().getSerializable(ARG_WEARABLES_PREORDER);
    }

    public final void setTrackrPreorder(BuyTrackrModel buyTrackrModel) {
        if (buyTrackrModel == null) {
            throw new NullPointerException();
        }

        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        bundle.putBoolean(ARG_IS_TRACKR, true);
        bundle.putSerializable(ARG_TRACKR_PREORDER, buyTrackrModel);
    }

    public final BuyTrackrModel getTrackrPreorder() {
        return (BuyTrackrModel) getArguments().getSerializable(ARG_TRACKR_PREORDER);
    }

    public final boolean isTrackr() {
        return getArguments().getBoolean(ARG_IS_TRACKR);
    }
}
