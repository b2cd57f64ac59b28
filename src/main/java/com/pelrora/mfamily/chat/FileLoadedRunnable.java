/*
 * Completes a file download for a chat message. It marks the message as loaded with its local
 * path, saves it through the FileLoadCallback's owner, makes the file readable, updates last-seen
 * data with the path, and dispatches the saved message as updated.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.ChatMessage.InfoKeys;

import java.io.File;

final class FileLoadedRunnable implements Runnable {
    private final FileLoadCallback task;
    private final ChatMessage message;
    private final String filePath;

    FileLoadedRunnable(FileLoadCallback task, ChatMessage queueMessagePayload, String filePath) {
        this.task = task;
        this.message = queueMessagePayload;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        FileLoadCallback task = this.task;
        ChatMessage message = this.message;
        String filePath = this.filePath;
        // These flags must be set before saveMessage so that the stored copy carries the loaded
        // state and the path.
        message.getAdditionalInfo().put(InfoKeys.IS_FILE_LOADING, Boolean.valueOf(false));
        message.getAdditionalInfo().put(InfoKeys.IS_FILE_LOADED, Boolean.valueOf(true));
        message.getAdditionalInfo().put(InfoKeys.FILE_PATH, filePath);
        ChatMessage saveMessage = task.owner.saveMessage(message);
        // setReadable(true, false) grants read access beyond the owner; the boolean result is
        // ignored.
        new File(filePath).setReadable(true, false);
        XmppChatController.updateLastSeen(task.owner, filePath);
        XmppChatController.dispatchMessageUpdated(task.owner, saveMessage);
    }
}
