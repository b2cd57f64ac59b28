package com.pelrora.mfamily.chat;

import rx.functions.Action1;
import timber.log.Timber;

/**
 * Logs that the invitation link used to join a circle could not be expired.
 */
final class SyncErrorLogger implements Action1<Throwable> {
    private final InvitationRepository repository;
    private final String invite;

    SyncErrorLogger(InvitationRepository repository, String invite) {
        this.repository = repository;
        this.invite = invite;
    }

    @Override
    public final void call(Throwable throwable) {
        // Nothing is retried or reported beyond this log line.
        Timber.e(throwable, "Invitation link %s was not expired", invite);
    }
}
