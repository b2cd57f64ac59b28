package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.ui.adapters.listitem.TrackrType;

/** Told which kind of thing the user picked in the TrackR type list. */
public interface TrackrTypeListener {
    void onTypeSelected(TrackrType type);
}
