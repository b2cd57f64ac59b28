package com.pelrora.mfamily.chat;

/**
 * Told when an invitation was accepted or declined.
 */
public interface InvitationListener {
    /**
     * Called on the database thread, with the id string the accept was made with.
     */
    void onAccepted(String invitationId);

    void onDeclined(String invitationId);
}
