/*
 * Immutable sender/recipient pair used as a map key, with equality and hashing over both ids.
 */
package com.pelrora.mfamily;

final class ChatKey {

    private final long senderId;
    private final long recipientId;


    public final long getSenderId() {
        return this.senderId;
    }

    public final long getRecipientId() {
        return this.recipientId;
    }

    public ChatKey(long senderId, long recipientId) {
        this.senderId = senderId;
        this.recipientId = recipientId;
    }

    @Override
    public final String toString() {
        return "ChatKey(senderId=" + this.senderId + ", recipientId=" + this.recipientId + ")";
    }

    @Override
    public final int hashCode() {
        long sender = this.senderId;
        long recipient = this.recipientId;
        // Each long is folded to an int by XORing its high and low halves, the same way
        // Long.hashCode does, and the two results are combined with factor 31. For example, sender
        // 1 and recipient 2 give 1*31+2 = 33.
        return (int)(sender ^ sender >>> 32) * 31 + (int)(recipient ^ recipient >>> 32);
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(other instanceof ChatKey) {
            ChatKey key = (ChatKey) other;
            // Both ids must match, so the swapped pair (2,1) is a different key from (1,2).
            if(this.senderId == key.senderId && this.recipientId == key.recipientId) {
                return true;
            }
        }

        return false;
    }
}
