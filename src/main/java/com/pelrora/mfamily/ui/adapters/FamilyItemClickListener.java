/*
 * Row click handler that keeps the index it was created with and passes it to the adapter's
 * position callback when clicked.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;

final class FamilyItemClickListener implements View.OnClickListener {
    private final FamilyMembersAdapter adapter;
    private final int position;

    FamilyItemClickListener(FamilyMembersAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.notifyPositionClicked(position);
    }
}
