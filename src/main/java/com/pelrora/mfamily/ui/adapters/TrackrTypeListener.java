package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.ui.adapters.listitem.TrackrType;

<<<<<<< HEAD
/** Told which kind of thing the user picked in the TrackR type list. */
=======
/**
 * Told which kind of thing the user picked for a TrackR tracker.
 */
>>>>>>> main
public interface TrackrTypeListener {
    void onTypeSelected(TrackrType type);
}
