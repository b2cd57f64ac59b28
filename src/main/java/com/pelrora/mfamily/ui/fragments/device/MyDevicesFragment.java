/*
 * Shows the user's devices in a RecyclerView that uses the adapter from DeviceListFragment, with
 * the devices loaded from DeviceRepository through fetchDevices. showDevices and showEmptyState
 * override DeviceListFragment hooks. They only switch between the loading indicator, the
 * empty-state layout and the add button. Both the add button and the stub's add view open
 * SupportedDevicesFragment through the navigation host. The view fields are assigned in
 * onViewCreated, so the show methods depend on it having run first.
 */
package com.pelrora.mfamily.ui.fragments.device;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.ui.fragments.DeviceListFragment;
import com.pelrora.mfamily.ui.fragments.device.add.list.SupportedDevicesFragment;
import com.pelrora.mfamily.ui.notices.LastItemSpacingDecoration;
import com.pelrora.mfamily.utils.DeviceUtils;

import java.util.List;

import rx.Observable;

public class MyDevicesFragment extends DeviceListFragment
{
    private View addDeviceButton;
    private View noDevicesLayout;
    private View loadingIndicator;
    
    /**
     * Package-visible so that SelectableMyDevicesFragment can scroll it after selecting a device.
     */
    RecyclerView recyclerView;

    public static MyDevicesFragment newInstance()
    {
        return new MyDevicesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_my_devices, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Extra space after the last row: 70 dp, converted to pixels for the current screen.
        int lastItemSpacing = DeviceUtils.dpToPx(getContext(), 70);
        recyclerView.addItemDecoration(new LastItemSpacingDecoration(lastItemSpacing));
        recyclerView.setAdapter(getDeviceAdapter());
        noDevicesLayout = view.findViewById(R.id.no_devices_layout);
        addDeviceButton = view.findViewById(R.id.btn_add_device);
        addDeviceButton.setOnClickListener(new AddDeviceClickListener(this));
        loadingIndicator = view.findViewById(R.id.loading_indicator);

        // The stub's add view and the add button lead to the same screen.
        View addFromStubButton = view.findViewById(R.id.add_new_from_stub);
        addFromStubButton.setOnClickListener(new AddFromStubClickListener(this));
    }

    final void onAddDeviceClicked()
    {
        openSupportedDevices();
    }

    final void onAddNewFromStubClicked()
    {
        openSupportedDevices();
    }

    /**
     * Shared by both click handlers; each call passes a new SupportedDevicesFragment to the
     * navigation host.
     */
    private void openSupportedDevices()
    {
        navigationHost.addFragment(SupportedDevicesFragment.newInstance());
    }

    @Override
    public final String getTitle()
    {
        return getString(R.string.my_devices);
    }

    @Override
    protected void showDevices(List<DeviceFullInfo> deviceFullInfoList)
    {
        loadingIndicator.setVisibility(View.GONE);
        noDevicesLayout.setVisibility(View.GONE);
        addDeviceButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void showEmptyState()
    {
        loadingIndicator.setVisibility(View.GONE);
        noDevicesLayout.setVisibility(View.VISIBLE);
        addDeviceButton.setVisibility(View.GONE);
    }

    @Override
    protected final Observable<List<DeviceFullInfo>> fetchDevices()
    {
        return DeviceRepository.getInstance().getDeviceFullInfos();
    }
}
