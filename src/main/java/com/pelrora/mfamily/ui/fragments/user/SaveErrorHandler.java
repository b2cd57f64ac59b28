/*
 * Error callback for the dependent user save request; it ignores the error value and has the
 * fragment hide progress and show a server error.
 */
package com.pelrora.mfamily.ui.fragments.user;

import rx.functions.Action1;

final class SaveErrorHandler implements Action1 {

    private final ManageDependentUserFragment fragment;

    SaveErrorHandler(ManageDependentUserFragment manageDependentUserFragment) {
        fragment = manageDependentUserFragment;
    }

    @Override
    public final void call(Object o) {
        fragment.onSaveError();
    }
}
