/*
 * Adapts the presenter's reload to an Rx callback: whatever value it receives, such as the list of
 * saved results, is ignored and the contacts are reloaded.
 */
package com.pelrora.mfamily.ui.fragments.approved_contacts;

final class ApprovedContactsRefreshAction implements rx.functions.Action1 {
    private final ApprovedContactsPresenter presenter;

    ApprovedContactsRefreshAction(final ApprovedContactsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Object o) {
        presenter.reload();
    }
}
