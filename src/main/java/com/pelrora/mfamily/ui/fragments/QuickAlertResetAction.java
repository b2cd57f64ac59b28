/*
 * Rx callback that ignores the emitted value and tells the quick alert fragment that adding an
 * area failed.
 */
package com.pelrora.mfamily.ui.fragments;

import rx.functions.Action1;

final class QuickAlertResetAction implements Action1 {
    private final QuickAlertFragment fragment;

    QuickAlertResetAction(QuickAlertFragment quickAlertFragment) {
        fragment = quickAlertFragment;
    }

    @Override
    public final void call(Object o) {
        fragment.onAreaAddFailed();
    }
}
