/*
 * Row holder for a selectable circle list. It keeps the row's name, icon and check views. A click
 * toggles the bound item in the adapter's shared selectedCircles set and updates the check mark.
 * The adapter's invite button is enabled only while at least one circle is selected.
 */
package com.pelrora.mfamily.ui.fragments.friends;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.views.CircleIconView;

final class CircleViewHolder extends RecyclerView.ViewHolder {

    final CircleListAdapter adapter;
    TextView nameView;
    CircleIconView iconView;
    View checkIcon;
    CircleItem selectedItem;

    public CircleViewHolder(View view, final CircleListAdapter adapter) {
        super(view);
        this.adapter = adapter;

        nameView = (TextView) view.findViewById(R.id.circle_name);
        iconView = (CircleIconView) view.findViewById(R.id.circle_icon);
        checkIcon = view.findViewById(R.id.check_icon);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read at click time rather than captured at construction, so a
                // rebound holder acts on its current item. Rows with no item bound ignore clicks.
                final CircleItem selectedItem = CircleViewHolder.this.selectedItem;
                if (selectedItem == null) {
                    return;
                }

                final CircleViewHolder holder = CircleViewHolder.this;

                final CircleListAdapter listAdapter = adapter;

                boolean wasChecked = listAdapter.selectedCircles.contains(selectedItem);
                if (wasChecked) {
                    listAdapter.selectedCircles.remove(selectedItem);
                    if (listAdapter.selectedCircles.isEmpty()){
                        listAdapter.inviteButton.setEnabled(false);
                    }
                } else {
                    // This test comes before the add, because afterwards the set is never empty.
                    // Going from 0 to 1 selection enables the invite button, and a removal that
                    // brings the set back to 0 disables it.
                    if (listAdapter.selectedCircles.isEmpty()){
                        listAdapter.inviteButton.setEnabled(true);
                    }
                    listAdapter.selectedCircles.add(selectedItem);
                }
                holder.setChecked(!wasChecked);
            }
        });
    }

    void setChecked(boolean checked) {
        checkIcon.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

}
