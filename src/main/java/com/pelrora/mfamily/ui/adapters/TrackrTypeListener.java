package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.ui.adapters.listitem.TrackrType;

/**
 * Told which kind of thing the user picked for a TrackR tracker.
 */
public interface TrackrTypeListener {
    /**
     * Receives one of TrackrType's constants, never a stored ordinal.
     */
    void onTypeSelected(TrackrType type);
}
