/*
 * Rx callback that casts each emitted value to a List and hands it to the fragment's map
 * controller as the device list.
 */
package com.pelrora.mfamily.ui.fragments;

import java.util.List;

import rx.functions.Action1;

final class MyFamilyListAction implements Action1 {
    private final MyFamilyFragment fragment;

    @Override
    public final void call(Object o) {
        fragment.mapController.updateDevices((List) o);
    }

    MyFamilyListAction(MyFamilyFragment myFamilyFragment) {
        fragment = myFamilyFragment;
    }
}
