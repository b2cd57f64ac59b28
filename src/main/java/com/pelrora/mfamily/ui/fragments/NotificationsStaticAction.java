package com.pelrora.mfamily.ui.fragments;

import rx.functions.Action1;

/**
 * Shared stateless instance that ignores its argument and logs the fragment tag.
 */
final class NotificationsStaticAction implements Action1 {
    static final Action1 instance = new NotificationsStaticAction();

    private NotificationsStaticAction() {
    }
    @Override
    public final void call(Object o) {
        NotificationsFragment.logInfo();
    }
}
