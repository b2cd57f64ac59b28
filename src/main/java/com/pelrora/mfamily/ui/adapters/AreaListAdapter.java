/*
 * Shows a name-sorted list of areas keyed by network id, each row drawing the area shape, a toggle
 * switch and a count of users who have enabled schedules there. add, addAll and updateItem all
 * treat network id as the identity, so an incoming item replaces any row with the same id instead
 * of duplicating it. getView binds rows through a cached AreaViewHolder and stores the row
 * position on the switch, which onCheckedChanged reads back to report the toggled area to the
 * AreaSelectListener. Stroke colours and centre bitmaps are loaded once in the constructor and
 * cycled by row position.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.views.AreaView;
import com.pelrora.mfamily.ui.views.SwitchImpl;
import com.pelrora.mfamily.utils.model.ScheduleSetting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AreaListAdapter extends CompatArrayAdapter<AreaItem> implements CompoundButton.OnCheckedChangeListener {

    /**
     * Used by the constructor and addAll to keep rows ordered by name; add and updateItem do not
     * re-sort.
     */
    private static final AreaItemComparator nameComparator = new AreaItemComparator();
    /**
     * Indexed by position modulo length, so rows cycle through the palette: with 4 colours,
     * positions 1 and 5 get the same one.
     */
    private int[] strokeColors;
    private Bitmap[] centerImages;
    private AreaSelectListener listener;
    /**
     * Looked up once per adapter and used in getView to turn schedule user ids into UserItems; ids
     * it can't resolve are left out of the row.
     */
    private UserManager userRepository = ControllersProvider.getInstance().getUserController();

    @Override
    public void add(AreaItem item) {
        // Linear scan for a row with the same network id; that row is removed first so the new
        // item ends up in the list once, appended at the end without re-sorting.
        AreaItem oldItem = null;
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getNetworkId() == item.getNetworkId()) {
                oldItem = getItem(i);
                break;
            }
        }
        if (oldItem != null) {
            remove(oldItem);
        }
        super.add(item);
    }

    public AreaListAdapter(Context context, final AreaSelectListener listener) {
        super(context, R.id.alerts, new ArrayList<AreaItem>());
        this.listener = listener;
        TypedArray a = context.getResources().obtainTypedArray(R.array.areas_circle_stroke_colors);
        strokeColors = new int[a.length()];
        for (int i = 0; i < strokeColors.length; i++) {
            // Missing colour entries fall back to -0x1000000, which is 0xFF000000, opaque black.
            strokeColors[i] = a.getColor(i, -0x1000000);
        }
        a.recycle();
        a = context.getResources().obtainTypedArray(R.array.areas_center_images);
        centerImages = new Bitmap[a.length()];
        for (int i = 0; i < centerImages.length; i++) {
            // Bitmaps are decoded once here for all rows; getView only reuses them.
            centerImages[i] = BitmapFactory.decodeResource(context.getResources(), a.getResourceId(i, 0));
        }
        a.recycle();
        sort(nameComparator);
    }

    /**
     * Puts every row's state back to NORMAL and redraws the list with a single notification.
     */
    public void resetStates() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setState(AreaItem.State.NORMAL);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in the new item at the index of the row with the same network id, so it keeps its
     * position; if no row matches, nothing changes and no redraw happens.
     */
    public void updateItem(AreaItem item) {
        for (int i = 0; i < getCount(); i++) {
            AreaItem i1 = getItem(i);
            if (i1 != null && i1.getNetworkId() == item.getNetworkId()) {
                remove(i1);
                insert(item, i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void addAll(Collection<? extends AreaItem> collection) {
        // Matches are gathered first and removed after the scan, because removing inside the loop
        // would shift the indexes under i.
        List<AreaItem> removable = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            for (AreaItem o : collection) {
                if (getItem(i).getNetworkId() == o.getNetworkId()) {
                    removable.add(getItem(i));
                    break;
                }
            }
        }
        if (!removable.isEmpty()) {
            for (AreaItem item : removable) {
                remove(item);
            }
        }
        // After appending, the whole list is re-sorted by name, so a replaced row may move.
        super.addAll(collection);
        sort(nameComparator);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflation and findViewById run only for new rows; recycled rows reuse the holder stored
        // in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.alert, parent, false);
            AreaViewHolder holder = new AreaViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.name);
            holder.areaView = (AreaView) convertView.findViewById(R.id.area_icon);
            holder.switcher = (SwitchImpl) convertView.findViewById(R.id.area_switcher);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.members_count);
            holder.container = convertView.findViewById(R.id.space);
            convertView.setTag(holder);
        }
        AreaViewHolder holder = (AreaViewHolder) convertView.getTag();
        AreaItem item = getItem(position);

        // The listener is detached before setChecked so restoring a recycled switch's state
        // doesn't report a toggle; it is attached again once the position tag is updated.
        holder.switcher.setOnCheckedChangeListener(null);
        // Only active areas show the switch, and the area shape is drawn active only when the area
        // is both active and switched on.
        holder.switcher.setVisibility(item.isActive() ? View.VISIBLE : View.GONE);
        holder.switcher.setChecked(item.isSwitchedOn(), false);
        // Falls back to the address when the name is null or empty.
        holder.titleView.setText(TextUtils.isEmpty(item.getName()) ? item.getAddress() : item.getName());
        holder.areaView.setActive(item.isActive() && item.isSwitchedOn());
        holder.areaView.setShowIcon(!item.isActive());
        holder.areaView.setState(item.getState());
        holder.areaView.setCenterBitmap(centerImages[position % centerImages.length]);
        holder.areaView.setStrokeColor(strokeColors[position % strokeColors.length]);
        // Each user is counted once even when several enabled schedules belong to them, because
        // ids.add returns false for a repeat: schedules for users 7, 7 and 9 give two lookups and,
        // if both resolve, a count of 2.
        Set<Long> ids = new HashSet<>();
        List<UserItem> users = new ArrayList<>();
        for (ScheduleSetting scheduleSetting : item.getEnabledScheduleSettings()) {
            if (ids.add(scheduleSetting.getUserId())) {
                UserItem user = userRepository.getUserById(scheduleSetting.getUserId());
                if (user != null) {
                    users.add(user);
                }
            }
        }
        holder.areaView.setUsers(users);
        holder.subtitleView.setText(getContext().getString(R.string.members_format, String.valueOf(users.size())));

        // Recycled views get their tag overwritten here, so onCheckedChanged always sees the
        // position of the row currently shown.
        holder.switcher.setTag(position);
        holder.switcher.setOnCheckedChangeListener(this);
        // The spacer is shown only below the last item
        holder.container.setVisibility(position + 1 != getCount() ? View.GONE : View.VISIBLE);

        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads back the position stored in getView; the listener receives the item at that
        // position together with the new checked state.
        int position = (int) buttonView.getTag();
        if (listener != null) {
            listener.onAreaSelected(getItem(position), isChecked);
        }
    }
}
