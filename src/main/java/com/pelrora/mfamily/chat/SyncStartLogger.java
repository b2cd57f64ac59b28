package com.pelrora.mfamily.chat;

import rx.functions.Action1;
import timber.log.Timber;

/**
 * Logs that the invitation link used to join a circle was expired on the server.
 */
final class SyncStartLogger implements Action1<Object> {
    private final InvitationRepository repository;
    private final String invite;

    SyncStartLogger(InvitationRepository repository, String invite) {
        this.repository = repository;
        this.invite = invite;
    }

    @Override
    public final void call(Object ignored) {
        // The emitted value is ignored; nothing beyond this debug line follows success.
        Timber.d("Invitation link %s expired", invite);
    }
}
