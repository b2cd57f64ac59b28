/*
 * Shows a sorted copy of circle items in a RecyclerView, one row per circle with its name,
 * formatted pin and an icon colored from its style. The constructor and updateCircles copy the
 * given items and sort the copy with a CircleJoinTimeComparator built from the current user, so
 * the caller's collection is not reordered. onCreateViewHolder inflates a row and wires a
 * CircleViewHolder2 to the click listener. onBindViewHolder fills that holder and stores the row
 * index, which the holder later uses to look up its item in this adapter's circles list.
 */
package com.pelrora.mfamily.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.views.CircleIconView;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.ImageHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class CircleListAdapter extends RecyclerView.Adapter {
    /**
     * Time in ms of the last accepted row click; it is static, so every row of every adapter
     * shares one debounce window.
     */
    static long lastClickTime;
    List<CircleItem> circles;
    private MainActivity activity;
    private CircleClickListener listener;
    private UserManager dataSource = ControllersProvider.getInstance().getUserController();

    public CircleListAdapter(MainActivity mainActivity, List<CircleItem> circles, CircleClickListener clickListener) {
        activity = mainActivity;
        this.circles = new ArrayList(circles);
        Collections.sort(this.circles, new CircleJoinTimeComparator(this.dataSource.getCurrentUser()));
        listener = clickListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.manage_circle_item, parent, false);
        CircleViewHolder2 holder = new CircleViewHolder2(this, view, this.listener);
        holder.name = (TextView) view.findViewById(R.id.circle_name);
        holder.icon = (CircleIconView) view.findViewById(R.id.circle_icon);
        holder.circleId = (TextView) view.findViewById(R.id.tv_circle_id);
        return holder;
    }

    @Override
    public final int getItemCount() {
        return this.circles.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        CircleViewHolder2 holder = (CircleViewHolder2) viewHolder;
        CircleItem item = (CircleItem) this.circles.get(index);
        holder.name.setText(item.getName());
        holder.circleId.setText(AppUtils.formatCircleId(item.getPin()));
        // Stroke and fill get the same color, so the icon is drawn solid.
        int color = ImageHelper.getCircleColor(item.getStyle());
        holder.icon.setStrokeColor(color);
        holder.icon.setFillColor(color);
        holder.icon.invalidate();
        // The holder reads this index on click, so the row must be rebound whenever the list
        // changes order.
        holder.position = index;
    }

    public final void updateCircles(Collection<CircleItem> newCircles) {
        this.circles = new ArrayList(newCircles);
        Collections.sort(this.circles, new CircleJoinTimeComparator(this.dataSource.getCurrentUser()));
    }
}
