/*
 * Told when an invite leaves the cache or a cancel fails.
 */
package com.pelrora.mfamily.chat;

public interface InviteListener {

    void onInviteRemoved(long networkId);

    void onRemoveFailed();
}
