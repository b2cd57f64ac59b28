/*
 * Screen where the user picks a device's tracking frequency from a fixed list of minute values. It
 * reads the device id from its arguments and builds the list from a resource array. Once the view
 * exists, it asks the presenter to load the current frequency. The presenter then calls back
 * through TimeConfigView to select the loaded value, show errors or progress, or go back after a
 * save. Tapping a row marks the screen as changed and rebuilds the toolbar, and Done hands the
 * selected value to the presenter's save.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration;
import com.pelrora.mfamily.ui.callbacks.DialogListener;
import com.pelrora.mfamily.ui.fragments.TitledFragment;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.ErrorHandler;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class OaxisTimeConfigurationFragment extends TitledFragment implements TimeConfigView {

    /**
     * Set from the arguments in onCreate; it stays null if the fragment was created without
     * arguments.
     */
    String deviceId;
    /**
     * Created in onCreateView. showFrequency and the Done handler both use it, so they rely on the
     * view having been created first.
     */
    TimeIntervalAdapter adapter;
    /**
     * Starts false and becomes true on the first row tap. It only controls the Done button's
     * border and is never reset here.
     */
    boolean intervalChanged;
    /**
     * Turns showProgress and hideProgress into posts of the show and dismiss tasks on the
     * fragment's handler.
     */
    DialogListener progressListener = new ProgressDialogListener(this);

    public static OaxisTimeConfigurationFragment newInstance(DeviceItem device) {
        Bundle args = new Bundle();
        // Only the device id travels in the arguments, under the key that onCreate reads back.
        args.putString("deviceId", device.getDeviceId());
        OaxisTimeConfigurationFragment fragment = new OaxisTimeConfigurationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.deviceId = getArguments().getString("deviceId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_location_config, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_time_intervals);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.grey_list_divider, 0, 0));
        List<TimeInterval> intervals = buildIntervals();
        // Runs after every row tap, including a tap on the row that is already selected. It sets
        // the flag and then calls refreshToolbar; getToolbarConfig reads that flag to border the
        // Done button.
        this.adapter = new TimeIntervalAdapter(intervals, () -> {
            this.intervalChanged = true;
            refreshToolbar();
        });
        recyclerView.setAdapter(this.adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TimeConfigPresenter) getPresenter()).loadFrequency(this.deviceId);
    }

    /**
     * Builds one TimeInterval per entry of the resource array, in array order. getQuantityString
     * uses each value both to choose the plural form and as the number formatted into the label.
     */
    private List<TimeInterval> buildIntervals() {
        List<TimeInterval> intervals = new ArrayList<>();
        for (int interval : getResources().getIntArray(R.array.oaxis_time_configs)) {
            String name = getResources().getQuantityString(R.plurals.minutes, interval, new Object[]{Integer.valueOf(interval)});
            intervals.add(new TimeInterval(interval, name));
        }
        return intervals;
    }

    @Override
    public final void showFrequency(int frequencyMins) {
        // Selects only the rows whose value equals the loaded minutes. If no row matches, every
        // row ends up unselected and Done would then save 0.
        this.adapter.selectInterval(frequencyMins);
    }

    @Override
    public final void showError(Throwable e) {
        ErrorHandler.showError(getActivity(), e);
    }

    @Override
    public final boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    @Override
    public final void openNetworkSettings() {
        // Shows the no-internet snackbar; CheckNetworkFunc calls this when isNetworkAvailable
        // returns false.
        SnackbarHelper.showNoInternet(getActivity());
    }

    @Override
    public final String getTitle() {
        return getResources().getString(R.string.title_tracking_freq);
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        // Done is the secondary button of a back-type toolbar. It is bordered only once a row has
        // been tapped, and each build attaches a new DoneClickListener.
        return new ToolbarButtonConfigBuilder().setSubtitle(AppUtils.getResourceString(R.string.done)).setBordered(this.intervalChanged).setSecondaryClickListener(new DoneClickListener(this)).setType(ToolbarButtonType.BACK).setTitle(getTitle()).build();
    }

    @Override
    public final void onFrequencySaved() {
        // Called by the presenter after a successful save, to return to the previous screen.
        navigationHost.goBack();
    }

    @Override
    public final void showProgress() {
        // On this listener, onNegativeClick posts the task that shows the progress dialog.
        this.progressListener.onNegativeClick();
    }

    @Override
    public final void hideProgress() {
        // On this listener, onPositiveClick posts the task that dismisses the progress dialog.
        this.progressListener.onPositiveClick();
    }

    @Override
    public final com.hannesdorfmann.mosby.mvp.MvpPresenter createPresenter() {
        // Mosby calls this to create the presenter that getPresenter later returns.
        return new TimeConfigPresenter();
    }
}
