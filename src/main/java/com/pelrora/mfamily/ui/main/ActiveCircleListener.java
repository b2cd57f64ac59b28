package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.chat.SyncMarker;

/**
 * Holds the presenter reference and adds no behaviour of its own.
 */
final class ActiveCircleListener implements SyncMarker
{
    private final MainPresenter presenter;

    ActiveCircleListener(MainPresenter presenter)
    {
        this.presenter = presenter;
    }
}
