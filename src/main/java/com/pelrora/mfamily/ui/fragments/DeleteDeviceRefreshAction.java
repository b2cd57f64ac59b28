/*
 * Success action for the delete request. It ignores the emitted value and calls onDeleteFinished
 * on its listener.
 */
package com.pelrora.mfamily.ui.fragments;

import rx.functions.Action1;

final class DeleteDeviceRefreshAction implements Action1<Object> {

    private final DeleteDeviceClickListener owner;

    DeleteDeviceRefreshAction(DeleteDeviceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void call(Object ignored) {
        owner.onDeleteFinished();
    }
}
