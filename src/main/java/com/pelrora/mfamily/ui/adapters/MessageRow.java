/*
 * Wraps one chat message with its sender and a highlight flag for display. Rows are identified
 * only by the message's stanza id, so two rows for the same message are equal whatever their
 * sender or highlight.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.UserItem;

/**
 * MessageRow represent message from chat
 */
public final class MessageRow {
    private boolean highlighted;
    private ChatMessage message;
    private UserItem sender;

    /**
     * Starts the row unhighlighted. The highlight flag has no setter, so it is fixed at
     * construction.
     */
    public MessageRow(ChatMessage message, UserItem sender) {
        this(false, message, sender);
    }

    public MessageRow(boolean highlighted, ChatMessage message, UserItem sender) {
        this.highlighted = highlighted;
        this.message = message;
        this.sender = sender;
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    public final ChatMessage getMessage() {
        return message;
    }

    public final void setMessage(ChatMessage message) {
        this.message = message;
    }

    public final UserItem getSender() {
        return sender;
    }

    public final void setSender(UserItem sender) {
        this.sender = sender;
    }

    /**
     * Requires a non-null message, or a NullPointerException is thrown.
     */
    public final boolean isOwnMessage() {
        return message.isOwner();
    }

    /**
     * Requires a non-null sender, or a NullPointerException is thrown.
     */
    public final long getSenderNetworkId() {
        return sender.getNetworkId();
    }

    /**
     * Both messages and their stanza ids must be non-null. Highlight and sender are not compared.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final MessageRow message1 = (MessageRow) o;

        return message.getStanzaId().equals(message1.message.getStanzaId());
    }

    @Override
    public final int hashCode() {
        return message.getStanzaId().hashCode();
    }
}
