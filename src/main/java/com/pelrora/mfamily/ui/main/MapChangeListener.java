package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.chat.ChangeMarker;

/**
 * Holds the presenter reference and adds no behaviour of its own.
 */
final class MapChangeListener implements ChangeMarker {

    final MainPresenter presenter;

    MapChangeListener(MainPresenter presenter) {
        this.presenter = presenter;
    }
}
