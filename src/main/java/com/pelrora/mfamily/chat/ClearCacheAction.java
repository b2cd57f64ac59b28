/*
 * Action1 that calls XmppChatController.logSyncError() on any emission and ignores the emitted
 * value.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Action1;

final class ClearCacheAction implements Action1 {

    private final String key;

    ClearCacheAction(String key) {
        this.key = key;
    }

    @Override
    public final void call(Object obj) {
        XmppChatController.logSyncError();
    }
}
