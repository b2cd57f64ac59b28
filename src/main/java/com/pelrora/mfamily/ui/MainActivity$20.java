/*
 * Listener for a tap on a circle entry. It opens ManageFamilyFragment for whatever circle the
 * tapped item returns from getCircle.
 */
package com.pelrora.mfamily.ui;

import com.pelrora.mfamily.ui.adapters.CircleFilterItem;
import com.pelrora.mfamily.ui.fragments.settings.ManageFamilyFragment;
import com.pelrora.mfamily.ui.views.CircleItemListener;

final class MainActivity$20 implements CircleItemListener {
    final /* synthetic */ MainActivity activity;

    MainActivity$20(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCircleItemClick(CircleFilterItem item) {
        this.activity.showFragment(ManageFamilyFragment.newInstance(item.getCircle()));
    }
}
