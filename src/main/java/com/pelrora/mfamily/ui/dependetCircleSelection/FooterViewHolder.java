/*
 * Footer row of the selection list. On every bind it sets a click handler that runs the callback
 * passed in by the adapter; the fragment uses that callback to open circle creation.
 */
package com.pelrora.mfamily.ui.dependetCircleSelection;

import android.view.View;

final class FooterViewHolder extends BaseSelectionViewHolder {
    final CircleSelectionAdapter parentAdapter;

    public FooterViewHolder(CircleSelectionAdapter adapter, View v, final VoidCallback callback) {
        super(adapter, v, callback);
        this.parentAdapter = adapter;
    }

    @Override
    final void bind(Object item) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.invoke();
            }
        });
    }
}
