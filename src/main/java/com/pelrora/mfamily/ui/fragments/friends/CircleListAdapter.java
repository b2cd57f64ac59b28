package com.pelrora.mfamily.ui.fragments.friends;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.utils.ImageHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's circles to choose from when inviting a friend; the invite button is enabled while
 * at least one circle is chosen (CircleViewHolder keeps both in step).
 */
final class CircleListAdapter extends RecyclerView.Adapter<CircleViewHolder> {

    /**
     * The choice is kept here per item rather than in the views, so it survives row recycling.
     * Lookups rely on CircleItem equality.
     */
    final Set<CircleItem> selectedCircles = new HashSet<>();
    final View inviteButton;
    private final List<CircleItem> circles;

    CircleListAdapter(List<CircleItem> circles, View inviteButton) {
        // The list is used as given, not copied.
        this.circles = circles;
        this.inviteButton = inviteButton;
    }

    @Override
    public CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_circle_item, parent, false);
        return new CircleViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(CircleViewHolder holder, int position) {
        CircleItem circle = circles.get(position);
        holder.selectedItem = circle;
        holder.nameView.setText(circle.getName());
        holder.iconView.setFillColor(ImageHelper.getCircleColor(circle.getStyle()));
        holder.iconView.invalidate();
        // Each bind resets the check from the set, so a reused row never keeps the previous item's
        // state.
        holder.setChecked(selectedCircles.contains(circle));
    }

    @Override
    public int getItemCount() {
        return circles.size();
    }
}
