/*
 * Shared base for the places screens: it takes the popular-place, user, area and circle
 * controllers from the ControllersProvider singleton and turns toggle and click callbacks into
 * server requests or schedule screens. A toggle on an AreaItem goes through switchArea, which
 * flips the item locally before the request and restores it if the update fails. Any other
 * PlaceItem is treated as a PopularPlace and is subscribed or unsubscribed. Both paths use the
 * shared progressDialog, which is built once the view exists. Subclasses supply the adapters that
 * are repainted after a failure through refreshAdapter and getPlacesAdapter.
 */
package com.pelrora.mfamily.ui.fragments.places;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.PopularPlacesManager;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.network.ErrorHandler;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.PlaceItem;
import com.pelrora.mfamily.storage.model.PopularPlace;
import com.pelrora.mfamily.ui.adapters.MostVisitedPlacesAdapter;
import com.pelrora.mfamily.ui.adapters.PlaceActionListener;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.fragments.ScheduleFragment;
import com.pelrora.mfamily.ui.fragments.UsersScheduleFragment;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DialogButtons;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.StringUtils2;
import com.trello.rxlifecycle.android.FragmentEvent;

import rx.android.schedulers.AndroidSchedulers;

public abstract class BasePlacesFragment extends MvpCompatTitleFragment implements PlaceActionListener {

    /**
     * The four controllers are fetched from the provider singleton when the fragment object is
     * constructed, not each time a view is created.
     */
    protected final PopularPlacesManager popularPlaceManager = ControllersProvider.getInstance()
            .getPopularPlacesManager();

    protected final UserManager sessionManager = ControllersProvider.getInstance()
            .getUserController();

    protected final AreaController areaManager = ControllersProvider.getInstance()
            .getAreaController();

    protected final CircleManager circleManager = ControllersProvider.getInstance()
            .getCircleController();

    /**
     * Kept on the instance across view re-creations and shared by the toggle paths here and the
     * delete flow in subclasses.
     */
    protected AutoDismissDialog progressDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built at most once per fragment instance. onCreateView runs before onViewCreated, so a
        // dialog a subclass already built there is kept.
        if (progressDialog == null) {
            progressDialog = new TimedDialogBuilder(getActivity()).setIconResId(R.drawable.in_progress)
                    .setMessage(getString(R.string.in_progress))
                    .setCompact(true)
                    .setAutoDismiss(false)
                    .build();
        }
    }

    @Override
    public void onPlaceToggled(PlaceItem placeItem, boolean activationRequired) {
        if (placeItem instanceof AreaItem) {
            switchArea((AreaItem) placeItem, activationRequired);
        } else {
            // Any PlaceItem that is not an AreaItem is cast to PopularPlace, so any other subtype
            // would throw ClassCastException here. The request is composed with
            // bindUntilEvent(DESTROY_VIEW), so neither callback runs once the view is gone.
            PopularPlace popularPlace = (PopularPlace) placeItem;
            (activationRequired
                    ? popularPlaceManager.subscribeToPlace(popularPlace)
                    : popularPlaceManager.unsubscribeFromPlace(popularPlace))
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new rx.functions.Action0() {
                        @Override
                        public final void call() {
                            progressDialog.show();
                        }
                    })
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public final void call(Object o) {
                            progressDialog.dismiss();
                        }
                    }, new rx.functions.Action1() {
                        // On failure the row is rebound so its switch redraws from the item, and
                        // the server error notice is shown. indexOfPlace gives a negative index
                        // for a place no longer in the adapter, and then the redraw is skipped.
                        @Override
                        public final void call(Object o) {
                            MostVisitedPlacesAdapter adapter = getPlacesAdapter();
                            int position = adapter.indexOfPlace(placeItem);
                            if (position >= 0) adapter.notifyItemChanged(position);
                            onRequestFailed();
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Optimistic update: the new state is written to the item before the request so the list shows
     * it at once. previousState is captured first so the error path can put it back. The rollback,
     * redraw and error dialog only happen while the fragment is attached and its page is selected.
     */
    protected final void switchArea(AreaItem areaItem, final boolean switchedOn) {
        progressDialog.show();
        boolean previousState = areaItem.isSwitchedOn();
        areaItem.setIsSwitchedOn(switchedOn);
        areaManager.updateArea(areaItem)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> progressDialog.dismiss(), error -> {
                    if (isAdded() && isPageSelected()) {
                        progressDialog.dismiss();
                        areaItem.setIsSwitchedOn(previousState);
                        refreshAdapter();
                        ErrorHandler.showErrorDialog(getActivity(), error);
                    }
                });
    }

    protected final void openAreaSchedule(AreaItem areaItem) {
        // An inactive area may open its schedule only when it was generated from a popular place.
        // Any other inactive area gets the premium upgrade dialog instead.
        if (!areaItem.isActive() && !areaItem.isGeneratedFromPopularPlace()) {
            AppUtils.showUpgradeDialog(activity, StringUtils2.getStringWithCount(getContext(),
                    R.string.need_upgrade_to_premium_dialog_text_areas),
                    DialogButtons.UPGRADE);
        } else {
            // The schedule screen is pushed onto the navigation host with this fragment set as its
            // target, request code 0.
            Fragment f = UsersScheduleFragment.newInstance(areaItem);
            f.setTargetFragment(this, 0);
            navigationHost.addFragment(f);
        }
    }

    protected final void openPlaceSchedule(PlaceItem placeItem) {
        ScheduleFragment f = ScheduleFragment.newInstance(placeItem, placeItem.getUserId(), true);
        f.setTargetFragment(this, 0);
        navigationHost.addFragment(f);
    }

    /**
     * A failed subscribe or unsubscribe of a popular place is reported with the server error
     * notice.
     */
    final void onRequestFailed() {
        SnackbarHelper.showServerError(getActivity());
    }

    /**
     * Called after switchArea restores an area's previous state, so the lists redraw the
     * rolled-back switch.
     */
    abstract void refreshAdapter();

    /**
     * Supplies the adapter whose row is redrawn after a failed popular-place subscribe or
     * unsubscribe.
     */
    abstract MostVisitedPlacesAdapter getPlacesAdapter();

}
