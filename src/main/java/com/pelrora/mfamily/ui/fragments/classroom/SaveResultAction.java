/*
 * Handles a successful save by closing the progress dialog and then calling onSaveFinished, which
 * navigates back. The emitted value is unused, and a detached view is skipped.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import rx.functions.Action1;

final class SaveResultAction implements Action1 {

    private final ClassroomModePresenter presenter;


    SaveResultAction(ClassroomModePresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public final void call(Object objects) {

        ClassroomModePresenter p = presenter;

        if (p.getView() != null) {
            p.getView().hideProgress();
            p.getView().onSaveFinished();
        }
    }
}
