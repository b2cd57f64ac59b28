/*
 * Row for one circle in the selection list. Bind shows the circle's name and style colour, and
 * each click adds or removes the circle's network id in the adapter's shared selectedIds set.
 * After each change the adapter tells its listener whether anything is selected, and the row's
 * check icon is redrawn from the set.
 */
package com.pelrora.mfamily.ui.dependetCircleSelection;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.views.CircleIconView;
import com.pelrora.mfamily.utils.ImageHelper;

public final class CircleItemViewHolder extends BaseSelectionViewHolder<CircleItem> {

    final CircleSelectionAdapter parentAdapter;
    ImageView checkView;
    CircleIconView iconView;
    TextView nameView;

    @Override
    public final void bind(CircleItem item) {
        nameView.setText(item.getName());
        iconView.setFillColor(ImageHelper.getCircleColor(item.getStyle()));
        // invalidate asks Android to redraw the icon so the new fill colour shows.
        iconView.invalidate();
        // The check state is read from the adapter's set rather than kept in the row, so a reused
        // holder shows the right state for the item it now binds.
        updateCheckState(item.getNetworkId());
        // A new listener is set on every bind, so a click acts on the item bound most recently and
        // not on an earlier one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long networkId = item.getNetworkId();
                if (parentAdapter.selectedIds.contains(networkId)) {
                    parentAdapter.selectedIds.remove(networkId);
                } else {
                    parentAdapter.selectedIds.add(networkId);
                }

                // The listener is told first, which lets the fragment enable or disable the add
                // button; the icon is updated after that.
                parentAdapter.notifySelectionChanged();
                updateCheckState(networkId);
            }
        });
    }

    /**
     * An empty circle shows when the id is not in the set, and a check mark shows when it is.
     */
    public final void updateCheckState(long networkId){
        if (!parentAdapter.selectedIds.contains(networkId)) {
            checkView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.black_empty_circle));
        } else {
            checkView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_check));
        }
    }

    public CircleItemViewHolder(CircleSelectionAdapter adapter, View v) {
        // Circle rows pass no callback, because their clicks are handled inside bind.
        super(adapter, v, null);
        this.parentAdapter = adapter;
        checkView = (ImageView) v.findViewById(R.id.iv_select_circle);
        iconView = (CircleIconView) v.findViewById(R.id.circle_icon);
        nameView = (TextView) v.findViewById(R.id.circle_name);
    }

}
