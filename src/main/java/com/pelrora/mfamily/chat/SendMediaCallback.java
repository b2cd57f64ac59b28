package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.transfer.upload.UploadCallback;

/**
 * Upload callback of a media message of XmppChatController; its database follow-ups
 * (SentTagRunnable, MarkMessageRunnable, ResendMessageRunnable, RetryMessageRunnable) reach the
 * controller through it.
 */
abstract class SendMediaCallback implements UploadCallback {
    /**
     * Package-private, so the runnables that follow an upload can update messages through the
     * controller.
     */
    final XmppChatController owner;

    SendMediaCallback(XmppChatController owner) {
        this.owner = owner;
    }
}
