/*
 * Header row of the selection list. It keeps its adapter, but bind draws nothing because the
 * adapter passes it no data.
 */
package com.pelrora.mfamily.ui.dependetCircleSelection;

import android.view.View;

final class HeaderViewHolder extends BaseSelectionViewHolder<Void> {

    final CircleSelectionAdapter parentAdapter;

    public HeaderViewHolder(CircleSelectionAdapter adapter, View v) {
        super(adapter, v, null);
        this.parentAdapter = adapter;
    }

    @Override
    final void bind(Void item) {
        // The header has no data to bind.
    }
}
