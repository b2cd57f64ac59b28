/*
 * Shared Rx action that does nothing, for use where an Action0 is required but no work is needed.
 */
package com.pelrora.mfamily.ui.dependetCircleSelection;

import rx.functions.Action0;

final class NoOpAction implements Action0 {
    static final Action0 NO_OP = new NoOpAction();

    private NoOpAction() {
        super();
    }

    @Override
    public final void call() {
    }
}
