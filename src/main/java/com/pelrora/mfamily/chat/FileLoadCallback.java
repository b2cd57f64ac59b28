package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.transfer.upload.TransferCallback;

/**
 * Download callback of a chat attachment of XmppChatController; FileLoadedRunnable reaches the
 * controller through it.
 */
abstract class FileLoadCallback implements TransferCallback {
    /**
     * Package-private, so the runnables that finish a download can call back into the controller.
     */
    final XmppChatController owner;

    FileLoadCallback(XmppChatController owner) {
        this.owner = owner;
    }
}
