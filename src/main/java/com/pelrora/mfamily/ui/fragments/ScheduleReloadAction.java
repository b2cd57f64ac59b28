/*
 * An Rx Action1 that ignores whatever the stream emits and calls reload on the schedule fragment
 * it was constructed with.
 */
package com.pelrora.mfamily.ui.fragments;

import rx.functions.Action1;

final class ScheduleReloadAction implements Action1<Object> {
    private final AbstractUserScheduleFragment fragment;

    ScheduleReloadAction(AbstractUserScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object value) {
        fragment.reload();
    }
}
