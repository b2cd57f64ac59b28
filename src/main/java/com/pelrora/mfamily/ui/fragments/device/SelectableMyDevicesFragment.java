/*
 * A device list that selects a given device the first time devices are shown, then scrolls to the
 * adapter's selected row. The device is passed as a parcelable under the "deviceItem" argument key
 * and read back in onCreate. The toolbar shows a back button with the list's title.
 */
package com.pelrora.mfamily.ui.fragments.device;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;

import java.util.List;

public class SelectableMyDevicesFragment extends MyDevicesFragment
{
    DeviceItem deviceItem;

    public static SelectableMyDevicesFragment newInstanceWithDevice(DeviceItem deviceItem)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable("deviceItem", deviceItem);
        SelectableMyDevicesFragment fragment = new SelectableMyDevicesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstanceWithDevice, and the key must match the one
        // written there.
        deviceItem = getArguments().getParcelable("deviceItem");
    }

    @Override
    final protected void showDevices(List<DeviceFullInfo> deviceFullInfoList)
    {
        super.showDevices(deviceFullInfoList);
        if (deviceItem != null)
        {
            getDeviceAdapter().selectDevice(deviceItem);
        }
        // Cleared after its first use, so later device refreshes do not reselect this device over
        // the adapter's current selection.
        deviceItem = null;
        int selectedPosition = getDeviceAdapter().getSelectedPosition();
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(selectedPosition);
    }

    @Override
    public final FlagsBase getToolbarConfig()
    {
        return new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getTitle())
                .build();
    }
}
