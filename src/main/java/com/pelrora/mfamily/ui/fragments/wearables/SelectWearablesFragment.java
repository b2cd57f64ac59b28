/*
 * Offers a choice between a watch and a trackr device. Tapping the watch opens the watch preorder
 * screen. Tapping the trackr logs the tap and then opens either the device map or the
 * connect-or-buy screen, depending on the addNew argument and on whether any trackrs are stored.
 * addNew also picks the toolbar's navigation button, so the fragment needs an arguments bundle,
 * which newInstance supplies with addNew set to false. Views looked up by id are cached in a map
 * that is cleared when the view is destroyed.
 */
package com.pelrora.mfamily.ui.fragments.wearables;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.data.DataManager;
import com.pelrora.mfamily.data.TrackrDao;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.fragments.wearables.trackr.ConnectOrBuyTrackrFragment;
import com.pelrora.mfamily.ui.fragments.wearables.watch.PreorderWearablesFragment;
import com.pelrora.mfamily.ui.views.DialogButtonListener;
import com.pelrora.mfamily.ui.views.ToolbarButton;
import com.pelrora.mfamily.utils.Analytics;

import java.util.HashMap;

public final class SelectWearablesFragment extends MvpCompatTitleFragment {
    private final static String ADD_NEW_ARG = "addNew";

    /**
     * Companion has no members; its byte constructor only forwards to the private one.
     */
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Maps view ids to views found in the current view hierarchy; created on first lookup.
     */
    private HashMap _$_findViewCache;

    public static final class Companion {

        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    @Override
    public final String getTitle() {
        String string = getString(R.string.wearables);
        // Throws if getString returned null, with the expression text in the message.
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.wearables)");
        return string;
    }

    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        if (paramLayoutInflater == null) {
            // A null inflater fails here with a NullPointerException instead of inside inflate.
            Intrinsics.throwNpe();
        }
        View view = paramLayoutInflater.inflate(R.layout.wearables_select_fragment, paramViewGroup, false);
        View findViewById = view.findViewById(R.id.select_watch);
        View findViewById2 = view.findViewById(R.id.select_trackr);
        findViewById.setOnClickListener(new DialogButtonListener() {
            @Override
            public void onClicked(View view) {
                openWatchPreorder(SelectWearablesFragment.this);
            }
        });
        findViewById2.setOnClickListener(new DialogButtonListener() {
            @Override
            public void onClicked(View view) {
                onTrackrSelected(SelectWearablesFragment.this);
            }
        });
        return view;
    }

    @Override
    public final ToolbarButton getNavigationMode() {
        // Reads the arguments bundle that newInstance sets. addNew true shows a back button;
        // otherwise the base class chooses the button.
        if (getArguments().getBoolean(ADD_NEW_ARG)) {
            return ToolbarButton.BACK;
        } else {
            return super.getNavigationMode();
        }
    }

    public static final void openWatchPreorder(SelectWearablesFragment fragment) {
        fragment.navigator.showFragment(new PreorderWearablesFragment());
        Analytics.logEvent("tapped Watch");
    }

    public static final void onTrackrSelected(SelectWearablesFragment fragment) {
        Analytics.logEvent("tapped Trackr");
        // With addNew true, stored trackrs are not checked and the connect-or-buy screen opens
        // directly. Otherwise the map opens only when TrackrDao reports stored trackrs.
        if (fragment.getArguments().getBoolean(ADD_NEW_ARG)) {
            fragment.navigator.showFragment(new ConnectOrBuyTrackrFragment(), true);
        } else {
            DataManager.getInstance();
            if (TrackrDao.hasTrackrs()) {
                fragment.navigator.showFragment(WearablesMapFragment.newInstance(), true);
            } else {
                fragment.navigator.showFragment(new ConnectOrBuyTrackrFragment(), true);
            }
        }
    }

    public static final Fragment newInstance() {
        // With addNew false, getNavigationMode falls back to the base class and onTrackrSelected
        // checks for stored trackrs.
        Fragment fragment = new SelectWearablesFragment();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putBoolean(ADD_NEW_ARG, false);
        return fragment;
    }

    @Override
    public final View findCachedView(int i) {
        if (_$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                view = null;
            } else {
                view = view2.findViewById(i);
                this._$_findViewCache.put(i, view);
            }
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is gone stops views from the old hierarchy from being returned
        // once a new view is created.
        clearViewCache();
    }

    @Override
    public final void clearViewCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }
}
