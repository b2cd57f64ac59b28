/*
 * Holds the views of one circle row and turns its clicks into adapter actions. The whole row and
 * the manage icon share this holder as their click listener, and onClick tells them apart by view
 * id. A row click marks only the clicked circle selected in the adapter's circleItems, redraws the
 * whole list and passes that CircleItemState to the chooser listener. A manage-icon click passes
 * the same state to the adapter's longListener and leaves the selection as it is.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.views.ClickListener2;
import com.pelrora.mfamily.ui.views.CircleIconView;
import com.pelrora.mfamily.ui.views.LongClickListener;

final class CircleViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder implements View.OnClickListener {

    FrameLayout unreadFrame;
    CircleIconView circleIcon;
    TextView circleName;
    TextView circleId;
    TextView unreadCount;
    ImageView unreadBadge;
    TextView chatUnreadCount;
    ImageView manageIcon;
    ImageView incognitoIcon;
    View chooserContainer;
    View topDivider;

    ClickListener2 chooserListener;
    LongClickListener manageListener;

    /**
     * Index into adapter.circleItems used by onClick, so it must hold this row's bound position
     * whenever a click can arrive.
     */
    int position;

    final CircleAdapter adapter;

    public CircleViewHolder(CircleAdapter adapter, View itemView, ClickListener2 chooserListener, LongClickListener manageListener) {
        super(itemView);
        this.adapter = adapter;
        unreadFrame = (FrameLayout) itemView.findViewById(R.id.fl_unread_parent);
        circleIcon = (CircleIconView) itemView.findViewById(R.id.circle_icon);
        circleName = (TextView) itemView.findViewById(R.id.circle_name);
        circleId = (TextView) itemView.findViewById(R.id.circle_id);
        unreadCount = (TextView) itemView.findViewById(R.id.count_unread_value);
        unreadBadge = (ImageView) itemView.findViewById(R.id.iv_unread_badge);
        chatUnreadCount = (TextView) itemView.findViewById(R.id.chat_icon_item_unread_count);
        manageIcon = (ImageView) itemView.findViewById(R.id.manage_circle_icon);
        incognitoIcon = (ImageView) itemView.findViewById(R.id.incognito_icon);
        chooserContainer = itemView.findViewById(R.id.circle_chooser_container);
        topDivider = itemView.findViewById(R.id.top_divider);
        this.chooserListener = chooserListener;
        this.manageListener = manageListener;

        itemView.setOnClickListener(this);
        manageIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.manage_circle_icon) {
            // Select only the clicked circle
            for (CircleItemState state : adapter.circleItems) {
                state.setSelected(false);
            }
            adapter.circleItems.get(position).setSelected(true);
            // A full refresh is needed because the previously selected row, wherever it sits, must
            // redraw as unselected.
            adapter.notifyDataSetChanged();
            chooserListener.onDeviceClick(adapter.circleItems.get(position));
        } else {
            adapter.longListener.onDeviceChanged(adapter.circleItems.get(position));
        }

    }
}
