/*
 * Lists the supported device kinds and, when one is tapped, pushes the matching add-device screen
 * onto the navigation host. A first-time flag, read from the arguments in onCreate, changes the
 * title and makes the toolbar back button close the activity. It also shows a button that jumps to
 * the family screen. The flag is passed to the next screen, so later screens in the add flow can
 * act on it too.
 */
package com.pelrora.mfamily.ui.fragments.device.add.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.fragments.device.add.oaxis.AddOaxisQrFragment;
import com.pelrora.mfamily.ui.fragments.device.add.trackimo.AddTrackimoDeviceIdFragment;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;

public class SupportedDevicesFragment extends MvpCompatTitleFragment {

    /**
     * Set only in onCreate from the IS_FIRST_TIME argument; it stays false when there are no
     * arguments.
     */
    private boolean isFirstTime;

    @NonNull
    public static SupportedDevicesFragment newInstance() {
        Bundle bundle = new Bundle();
        // This factory always stores false, so fragments made here get the regular add-device
        // title and toolbar.
        bundle.putBoolean("IS_FIRST_TIME", false);
        SupportedDevicesFragment fragment = new SupportedDevicesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public final FlagsBase getToolbarConfig() {
        ToolbarButtonConfigBuilder builder = new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getTitle());
        // A primary click listener is set only in the first-time case; otherwise the builder gets
        // none.
        if (isFirstTime) {
            builder.setPrimaryClickListener(new BackClickListener(this));
        }
        return builder.build();
    }

    @NonNull
    @Override
    public final String getTitle() {
        return getString(isFirstTime
                ? R.string.title_get_started
                : R.string.title_add_device);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstTime = getArguments() != null
                && getArguments().getBoolean("IS_FIRST_TIME", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_support_devices, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DeviceTypeAdapter adapter = new DeviceTypeAdapter();
        adapter.setListener(model -> {
            Fragment nextFragment = null;
            // Trackimo kinds go to a device-ID entry screen and Oaxis kinds to a QR scan screen.
            // Any other kind leaves nextFragment null, so the tap does nothing.
            switch (model) {
                case TRACKIMO:
                case TRACKIMO_SIMULATOR:
                    nextFragment = AddTrackimoDeviceIdFragment.newInstance(
                            model, isFirstTime);
                    break;
                case OAXIS:
                case OAXIS_SIMULATOR:
                    nextFragment = AddOaxisQrFragment.newInstance(model, isFirstTime);
                    break;
            }
            if (nextFragment != null) {
                navigationHost.addFragment(nextFragment);
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.model_list);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // The no-device button is made visible only here; in the regular flow it keeps the
        // visibility the layout gives it.
        if (isFirstTime) {
            View button = view.findViewById(R.id.btn_no_device);
            button.setOnClickListener(new NoDeviceClickListener(this));
            button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean shouldShowDrawer() {
        // In the first-time case this finishes the hosting activity as a side effect and returns
        // true; goBack depends on that side effect.
        if (isFirstTime) {
            getActivity().finish();
            return true;
        } else {
            return super.shouldShowDrawer();
        }
    }

    /**
     * Called by BackClickListener; it ignores the return value and calls shouldShowDrawer only for
     * its activity-finishing effect.
     */
    final void goBack() {
        shouldShowDrawer();
    }

    final void openMyFamily() {
        navigationHost.switchScreen(Screen.MY_FAMILY, true);
    }
}
