/*
 * Reacts only to newly stored chat messages. It resolves the sender and posts a
 * ChatNotificationRunnable through the presenter's UI runner. Every other chat sync callback is a
 * no-op.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.chat.ChatSyncListener;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.UserIdParser;

final class ChatMessageListener implements ChatSyncListener
{
    final MainPresenter presenter;

    @Override
    public void onStored(final ChatMessage chatMessage)
    {
        // The sender key and the family-chat flag are passed to the parser together, and the
        // parser returns the numeric user id used for the lookup.
        long userId = UserIdParser.parseIdFromKey(chatMessage.getFrom(), chatMessage.isFromFamilyChat());
        // The store may have no user for this id, as other lookups here allow. In that case from
        // is null and is handed on unchanged.
        final UserItem from = presenter.userStore.getUserById(userId);
        // The UI work is posted rather than done inside this storage callback.
        presenter.runOnUi(new ChatNotificationRunnable(this, from, chatMessage));
    }

    @Override
    public void onRemoved(long chatMessageId)
    {
        // No action.
    }

    @Override
    public void onRangeChanged(long lowId, long hiId)
    {
        // No action.
    }

    @Override
    public void onReplaced(ChatMessage oldChatMessage, ChatMessage newChatMessage)
    {
        // No action.
    }

    @Override
    public void onCleared(long senderId)
    {
        // No action.
    }

    @Override
    public void onUpdated(ChatMessage chatMessage)
    {
        // No action.
    }

    @Override
    public void onDelivered(ChatMessage chatMessage)
    {
        // No action.
    }

    @Override
    public void onExpired(ChatMessage chatMessage)
    {
        // No action.
    }

    @Override
    public void onCancelled(ChatMessage chatMessage)
    {
        // No action.
    }

    ChatMessageListener(MainPresenter presenter)
    {
        this.presenter = presenter;
    }
}
