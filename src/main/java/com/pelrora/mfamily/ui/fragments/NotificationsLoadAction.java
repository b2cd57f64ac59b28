package com.pelrora.mfamily.ui.fragments;

import rx.functions.Action1;

/**
 * Ignores the emitted value and tells the fragment the upload failed.
 */
final class NotificationsLoadAction implements Action1 {
    private final NotificationsFragment fragment;

    NotificationsLoadAction(NotificationsFragment notificationsFragment) {
        fragment = notificationsFragment;
    }

    @Override
    public final void call(Object o) {
        fragment.onLoadFailed();
    }
}
