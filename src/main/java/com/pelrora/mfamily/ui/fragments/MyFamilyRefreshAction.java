/*
 * Rx callback that ignores the emitted value and clears the family fragment's start device id.
 */
package com.pelrora.mfamily.ui.fragments;

import rx.functions.Action1;

final class MyFamilyRefreshAction implements Action1 {
    private final MyFamilyFragment fragment;

    @Override
    public final void call(Object o) {
        fragment.clearStartDeviceId();
    }

    MyFamilyRefreshAction(MyFamilyFragment myFamilyFragment) {
        fragment = myFamilyFragment;
    }
}
