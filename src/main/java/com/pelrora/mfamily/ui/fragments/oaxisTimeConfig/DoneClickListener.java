/*
 * Click handler for the toolbar's Done button. It reads the selected interval from the fragment's
 * adapter and asks the presenter to save that value for the fragment's device id.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {
    private final OaxisTimeConfigurationFragment fragment;

    DoneClickListener(OaxisTimeConfigurationFragment oaxisTimeConfigurationFragment) {
        this.fragment = oaxisTimeConfigurationFragment;
    }

    @Override
    public final void onClick(View view) {
        OaxisTimeConfigurationFragment oaxisTimeConfigurationFragment = this.fragment;
        // getSelectedValue returns 0 when no row is selected, and that 0 is passed on to
        // saveFrequency unchanged.
        int value = oaxisTimeConfigurationFragment.adapter.getSelectedValue();
        ((TimeConfigPresenter) oaxisTimeConfigurationFragment.getPresenter()).saveFrequency(oaxisTimeConfigurationFragment.deviceId, value);
    }
}
