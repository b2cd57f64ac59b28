/*
 * Same device list as MyDevicesFragment, but with a back button in the toolbar navigation slot.
 */
package com.pelrora.mfamily.ui.fragments.device;

import com.pelrora.mfamily.ui.views.ToolbarButtonType;

public class DependentDevicesFragment extends MyDevicesFragment
{
    @Override
    public final ToolbarButtonType getNavButtonType()
    {
        return ToolbarButtonType.BACK;
    }
}
