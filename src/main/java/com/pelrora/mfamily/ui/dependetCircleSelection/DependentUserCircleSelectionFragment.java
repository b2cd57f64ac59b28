/*
 * Screen where a new dependent user is assigned to one or more circles before registration. It
 * builds the list through CircleSelectionAdapter and keeps the add button disabled until the
 * adapter reports a selection. Each toolbar update reloads the circles the current user can see.
 * Selected ids survive recreation as a long array in the saved state bundle. As the
 * CircleSelectionView, it is driven by the presenter, the click listener and the result handlers
 * to show progress, show the circle list and open the family screen.
 */
package com.pelrora.mfamily.ui.dependetCircleSelection;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.fragments.MyFamilyFragment;
import com.pelrora.mfamily.ui.fragments.TitledFragment;
import com.pelrora.mfamily.ui.fragments.settings.CreateOrEditCircleFragment;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;

import java.util.Arrays;
import java.util.List;

public class DependentUserCircleSelectionFragment extends TitledFragment implements CircleSelectionView{
    CircleSelectionAdapter circleAdapter;
    RecyclerView circlesView;
    private Dialog progressDialog;
    private View addButton;

    public DependentUserCircleSelectionFragment() {
        super();
    }

    /**
     * The arguments bundle is empty; this screen takes no arguments.
     */
    public static Fragment newInstance() {
        Bundle args = new Bundle();
        Fragment fragment = new DependentUserCircleSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final String getTitle() {
        return getString(R.string.add_dependent_user);
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        return new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getString(R.string.add_dependent_user))
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View frag = inflater.inflate(R.layout.fragment_select_dependent_user_circles, container, false);
        circlesView = (RecyclerView) frag.findViewById(R.id.rv_circles);
        addButton = frag.findViewById(R.id.add_dependent_user);
        addButton.setOnClickListener(new AddDependentUserClickListener(this));
        // The button starts disabled and turns on only when the adapter's selection listener
        // reports at least one selected circle.
        addButton.setEnabled(false);

        // The footer action opens circle creation for dependent users; the second lambda turns the
        // add button on or off as the selection changes.
        circleAdapter = new CircleSelectionAdapter(() -> {
            navigationHost.addFragment(CreateOrEditCircleFragment.newDependentUserInstance());
        }, enable -> {
            addButton.setEnabled(enable);
        });

        circlesView.setAdapter(circleAdapter);

        circlesView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Restores the ids written by onSaveInstanceState, then sends a notification so the add
        // button matches the restored selection.
        if (savedInstanceState != null) {
            // The key has to match the one used in onSaveInstanceState.
            long[] selectedCircles = savedInstanceState.getLongArray("selectedCircles");
            for (long l : selectedCircles) {
                circleAdapter.selectedIds.add(l);
            }
            circleAdapter.notifySelectionChanged();
        }

        return frag;
    }

    @Override
    public final void updateToolbar() {
        super.updateToolbar();
        // Circles for the current user's network id are loaded synchronously on every toolbar
        // update, between showProgress and hideProgress.
        CircleSelectionPresenter presenter = (CircleSelectionPresenter) getPresenter();
        if (presenter.isViewAttached()) {
            presenter.getView().showProgress();
            List<CircleItem> circles = presenter.circleManager.getVisibleCircles(presenter.userManager.getCurrentUser().getNetworkId());
            presenter.getView().showCircles(circles);
            presenter.getView().hideProgress();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Bundle stores only primitive long arrays, so the boxed set is copied into Long[] and
        // then unboxed one element at a time; both arrays take the set's current size.
        Long[] ids = new Long[circleAdapter.selectedIds.size()];
        long[] l = new long[circleAdapter.selectedIds.size()];
        circleAdapter.selectedIds.toArray(ids);

        for (int i = 0; i < circleAdapter.selectedIds.size(); i++) {
            l[i] = ids[i];
        }
        outState.putLongArray("selectedCircles", l);
    }

    @Override
    public final List<Long> getSelectedCircleIds() {
        // Returns a fixed-size list over a new snapshot array, so later clicks do not change it;
        // its order follows HashSet iteration, not the order of clicks.
        Long[] ids = new Long[circleAdapter.selectedIds.size()];
        circleAdapter.selectedIds.toArray(ids);
        return Arrays.asList(ids);
    }

    @Override
    public final void showCircles(List<CircleItem> circles) {
        // Replaces the adapter's list by reference and rebinds all rows; selectedIds is left
        // unchanged.
        circleAdapter.circles = circles;
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public final void showProgress() {
        // Dismisses any earlier dialog first, so repeated calls do not leave an older dialog on
        // screen.
        hideProgress();
        progressDialog = Dialogs.createProgressDialog(getActivity());
        progressDialog.show();
    }

    @Override
    public final void hideProgress() {
        // Does nothing if no dialog has been created yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void openMyFamily(long userId) {
        // Called by OnRegisterSuccess with the network id of the newly registered user.
        MyFamilyFragment fragment = MyFamilyFragment.newInstanceForUser(userId, "");
        navigationHost.openScreenAnimated(Screen.MY_FAMILY, fragment, true);
    }

    @Override
    public final com.hannesdorfmann.mosby.mvp.MvpPresenter createPresenter() {
        return new CircleSelectionPresenter();
    }
}
