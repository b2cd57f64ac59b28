/*
 * Error step of cancelLinkInvite: any error ends in onFailure, which is skipped when no callback
 * was given.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class LinkCancelErrorAction implements Action1 {

    private final LinkInviteCallback callback;

    @Override
    public final void call(Object error) {
        if(this.callback != null) {
            this.callback.onFailure();
        }
    }

    LinkCancelErrorAction(LinkInviteCallback callback) {
        this.callback = callback;
    }
}
