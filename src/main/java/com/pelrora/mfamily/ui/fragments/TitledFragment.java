/*
 * Base for pages that push a title and toolbar configuration to the host activity's overlay.
 * onLoadStart marks the page selected and onLoadEnd clears the mark. Subclasses gate their async
 * callbacks with isPageSelected, and the flag is saved and restored across recreation. A toolbar
 * update requested before the fragment is resumed is held in pendingShow and applied in onResume.
 * Subclasses supply getTitle and getToolbarConfig.
 */
package com.pelrora.mfamily.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.ui.MainView;
import com.pelrora.mfamily.ui.callbacks.LoadingListener;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.TitledViewHolder;

public abstract class TitledFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragment<V, P>
        implements DrawerLayout.DrawerListener, LoadingListener {

    /**
     * Set when onLoadStart arrived before the fragment was resumed, so onResume still has to push
     * the toolbar.
     */
    private boolean pendingShow;

    protected TitledViewHolder drawerHost;

    public MainView navigationHost;

    private boolean pageSelected;

    public abstract String getTitle();

    public abstract FlagsBase getToolbarConfig();

    public boolean shouldShowDrawer() {
        return false;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement both MainView and TitledViewHolder, or these casts
        // throw ClassCastException.
        navigationHost = (MainView) activity;
        drawerHost = (TitledViewHolder) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the flag that onSaveInstanceState wrote, so a recreated page keeps gating its
        // callbacks.
        if (savedInstanceState != null) {
            pageSelected = savedInstanceState.getBoolean("IS_PAGE_SELECTED");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public final void onLoadStart() {
        pageSelected = true;
        // The toolbar is pushed only once the fragment is resumed. Before that, the update is
        // deferred to onResume.
        if (isResumed()) {
            updateToolbar();
            pendingShow = false;
        } else {
            pendingShow = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While a sign-out is pending, the deferred toolbar is not shown and pendingShow stays
        // set.
        if (AppPreferences.getBoolean("NEED_TO_SIGN_OUT", false)) {
            return;
        }
        if (pageSelected && pendingShow) {
            pendingShow = false;
            updateToolbar();
        }
    }

    @Override
    public void onLoadEnd() {
        pageSelected = false;
    }

    public void updateToolbar() {
        navigationHost.showOverlay(getToolbarConfig());
    }

    public final boolean isPageSelected() {
        return pageSelected;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("IS_PAGE_SELECTED", pageSelected);
        super.onSaveInstanceState(outState);
    }

    public final void refreshToolbar() {
        // Unlike updateToolbar, this does nothing when the fragment isn't added, so async
        // callbacks can call it.
        if (isAdded()) {
            navigationHost.showOverlay(getToolbarConfig());
        }
    }

    private Dialog loadingDialog;

    /**
     * A progress dialog over the page while it works; at most one is open, and false closes it.
     */
    protected void setProgressVisible(boolean show) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (show) {
            loadingDialog = Dialogs.createProgressDialog(getActivity());
            loadingDialog.show();
        }
    }
}
