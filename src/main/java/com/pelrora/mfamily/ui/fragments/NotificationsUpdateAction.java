package com.pelrora.mfamily.ui.fragments;

import rx.functions.Action1;

/**
 * Ignores the emitted value and hides the fragment's progress.
 */
final class NotificationsUpdateAction implements Action1 {
    private final NotificationsFragment fragment;

    NotificationsUpdateAction(NotificationsFragment notificationsFragment) {
        fragment = notificationsFragment;
    }

    @Override
    public final void call(Object o) {
        fragment.hideProgress();
    }
}
