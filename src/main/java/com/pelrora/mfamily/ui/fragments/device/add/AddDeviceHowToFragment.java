/*
 * Screen with a back button in the toolbar and a null title, built on the shared title fragment
 * base.
 */
package com.pelrora.mfamily.ui.fragments.device.add;

import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;

public class AddDeviceHowToFragment extends MvpCompatTitleFragment {
    @Override
    public final ToolbarButtonType getNavButtonType() {
        return ToolbarButtonType.BACK;
    }

    @Override
    public final String getTitle() {
        return null;
    }
}
