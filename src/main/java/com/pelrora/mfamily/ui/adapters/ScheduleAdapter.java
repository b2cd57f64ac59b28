/*
 * Lists the members of one area with their device rows and the area's enabled schedules for each.
 * setUsers sorts the given users by name, dispatches a DiffUtil result computed from the old and
 * new user lists, then rebuilds slots with one phone DeviceSlot per user. onBindViewHolder lays
 * out a row by how many device slots the user has: none hides the device parts, one shows its
 * schedule icons inline and makes the row tappable, and several expand into per-device rows built
 * by bindDevices, each with an edit button. Taps reach the ScheduleListener as a UserItem for the
 * phone row or a DeviceItem otherwise.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.notices.ScheduleIcons;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DeviceIconResolver;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.model.ScheduleSetting;
import com.pelrora.mfamily.utils.model.UserItemDiffCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-private and read at click time by the edit buttons, so taps always resolve against
     * the current slots.
     */
    List<UserSlot> slots = new ArrayList<>();
    ScheduleListener listener;
    /**
     * Source of the enabled schedule settings, queried again on every bind.
     */
    private AreaItem area;

    public ScheduleAdapter(AreaItem area) {
        this.area = area;
    }

    public final void setUsers(List<UserItem> list) {
        // Sorts the caller's list in place; users with a null or empty name come first.
        Collections.sort(list, new UserNameComparator());
        List<UserItem> oldUsers = new ArrayList<>();
        List<UserSlot> oldSlots = slots;
        for (UserSlot u : oldSlots) {
            oldUsers.add(u.user);
        }
        // The diff compares the users in the old slots with the sorted new list.
        DiffUtil.calculateDiff(new UserItemDiffCallback(oldUsers, list)).dispatchUpdatesTo(this);
        // The same list object is cleared and refilled, so the slot lookups used by devicesOf and
        // the click handlers see the new contents.
        slots.clear();
        for (UserItem user : list) {
            UserSlot s = new UserSlot(this, user);
            // Each user gets a phone slot. With only this slot, onBindViewHolder takes its
            // single-device branch.
            s.devices.add(new DeviceSlot(s.owner));
            slots.add(s);
        }
    }

    public final void setListener(ScheduleListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                .user_schedule_item, viewGroup, false);
        return new MemberViewHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MemberViewHolder holder = (MemberViewHolder) viewHolder;
        final UserSlot slot = slots.get(position);

        holder.avatar.setUser(slot.user);
        holder.userName.setText(slot.user.getNickname());

        long userId = slot.user.getUserId();

        Context context = holder.deviceMainInfo.getContext();
        StringBuilder sb = new StringBuilder();
        // The slot is found again by user id; with unique ids this is the same list as
        // slot.devices.
        List<DeviceSlot> devicesSlots = devicesOf(userId);
        if (!devicesSlots.isEmpty()) {
            // Labels are joined with ", ", so the phone plus one device reads as the phone label
            // followed by that device's name.
            for (int i = 0; i < devicesSlots.size(); i++) {
                if (sb.length() != 0) {
                    sb.append(", ");
                }
                DeviceSlot d = devicesSlots.get(i);
                sb.append(deviceLabel(context, d));
            }
        } else {
            // An empty device list shows the no_devices text.
            sb.append(context.getString(R.string.no_devices));
        }
        holder.deviceName.setText(sb.toString());

        final DeviceSlot deviceSlot;
        final UserItem user;
        // With no devices the row shows no schedules, and its click listener is removed so a
        // reused holder keeps no old handler.
        if (slot.devices.isEmpty()) {
            holder.arrowContainer.setVisibility(View.GONE);
            holder.expandedLayout.setVisibility(View.GONE);
            holder.iconContainer.setVisibility(View.GONE);
            holder.deviceMainInfo.setOnClickListener(null);
        } else if (slot.devices.size() == 1) {
            // With exactly one device the schedule icons sit inline and tapping the main info
            // reports that device. The listener is read at tap time, so setListener may be called
            // after binding.
            user = slot.user;
            holder.arrowContainer.setVisibility(View.GONE);
            holder.expandedLayout.setVisibility(View.GONE);
            deviceSlot = slot.devices.get(0);
            holder.iconContainer.setVisibility(View.VISIBLE);
            populateSchedules(holder.iconContainer,
                    schedulesFor(user.getUserId(), deviceSlot));
            holder.deviceMainInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener != null) {
                        if (deviceSlot.isPhone) {
                            listener.onUserSelected(user);
                        } else {
                            listener.onDeviceSelected(deviceSlot.device);
                        }
                    }
                }
            });
        } else {
            // With several devices, each gets its own row from bindDevices, and the main info is
            // not tappable.
            holder.arrowContainer.setVisibility(View.VISIBLE);
            holder.expandedLayout.setVisibility(View.VISIBLE);
            holder.iconContainer.setVisibility(View.GONE);
            bindDevices(holder, slot.user.getUserId());
            holder.deviceMainInfo.setOnClickListener(null);
        }

        // The expanded state is kept on the slot rather than the holder, so a recycled holder
        // picks up the state of the row it now shows.
        holder.setExpanded(slot.expanded, false);
    }

    /**
     * Clears the container first because holders and their containers are reused, then adds one
     * icon per schedule setting.
     */
    private static void populateSchedules(LinearLayout layout, List<ScheduleSetting> schedules) {
        layout.removeAllViews();
        for (ScheduleSetting schedule : schedules) {
            View v = ScheduleIcons.createScheduleIcon(layout.getContext(), schedule);
            layout.addView(v);
        }
    }

    /**
     * The phone row uses the phone string; other rows use AppUtils' name for the device.
     */
    private static String deviceLabel(Context context, DeviceSlot d) {
        return d.isPhone ?
                context.getString(R.string.phone) :
                AppUtils.getDeviceName(context, d.device);
    }

    /**
     * Returns the device list of the first slot with this user id, or an empty immutable list when
     * none matches.
     */
    private List<DeviceSlot> devicesOf(long userId) {
        for (UserSlot s : slots) {
            if (s.user.getUserId() == userId) {
                return s.devices;
            }
        }
        return Collections.emptyList();
    }

    /**
     * Rebuilds every device row on each bind after removing the old ones. Each row has an icon,
     * the label with its schedule icons, and an edit button.
     */
    private void bindDevices(MemberViewHolder holder, long userId) {
        Context context = holder.devicesContainer.getContext();
        holder.devicesContainer.removeAllViews();
        List<DeviceSlot> devicesSlots = devicesOf(userId);
        for (final DeviceSlot d : devicesSlots) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            containerParams.gravity = Gravity.CENTER_VERTICAL;
            container.setLayoutParams(containerParams);
            // Padding is left 30, top 15, right 20 and bottom 5 dp, converted with
            // DeviceUtils.dpToPx.
            container.setPadding(
                    DeviceUtils.dpToPx(context, 30),
                    DeviceUtils.dpToPx(context, 15),
                    DeviceUtils.dpToPx(context, 20),
                    DeviceUtils.dpToPx(context, 5));
            ImageView deviceImage = new ImageView(context);
            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                    DeviceUtils.dpToPx(context, 30),
                    DeviceUtils.dpToPx(context, 30));
            imageViewParams.gravity = Gravity.CENTER_VERTICAL;
            deviceImage.setLayoutParams(imageViewParams);
            deviceImage.setImageResource(
                    d.isPhone ?
                            R.drawable.phone_device :
                            DeviceIconResolver.forDevice(d.device).iconRes);
            container.addView(deviceImage);

            LinearLayout contentInfo = new LinearLayout(context);
            LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            infoParams.gravity = Gravity.CENTER_VERTICAL;
            // A weight of 1 lets the label column take the space between the icon and the edit
            // button.
            infoParams.leftMargin = DeviceUtils.dpToPx(context, 20);
            infoParams.weight = 1f;
            contentInfo.setLayoutParams(infoParams);
            contentInfo.setOrientation(LinearLayout.VERTICAL);

            TextView deviceNameView = new TextView(context);
            deviceNameView.setText(deviceLabel(context, d));
            contentInfo.addView(deviceNameView);

            LinearLayout iconContainer = new LinearLayout(context);
            iconContainer.setOrientation(LinearLayout.HORIZONTAL);
            contentInfo.addView(iconContainer);
            populateSchedules(iconContainer, schedulesFor(userId, d));

            container.addView(contentInfo);

            Button editButton = new Button(new ContextThemeWrapper(context, R.style.ActionButton));
            editButton.setText(R.string.edit);
            editButton.setBackgroundResource(R.drawable.transparent_background_selector);
            editButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            editButton.setTextColor(context.getResources().getColor(R.color.accent));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils
                    .dpToPx(context, 19), DeviceUtils.dpToPx(context, 12));
            params.gravity = Gravity.CENTER_VERTICAL;
            params.rightMargin = DeviceUtils
                    .dpToPx(context, 5);
            // The ids are stored as tags and read back on click. The device id is set only for
            // non-phone rows, so a null device_id tag marks the phone row.
            editButton.setTag(R.id.user_id, userId);
            if (!d.isPhone) {
                editButton.setTag(R.id.device_id, d.device.getDeviceId());
            }
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The Long tag is unboxed to match slots by user id at click time. If no slot
                    // or device matches anymore, device stays null and nothing is reported.
                    long userId = (long) view.getTag(R.id.user_id);
                    String deviceId = (String) view.getTag(R.id.device_id);
                    DeviceSlot device = null;
                    for (UserSlot s : slots) {
                        if (s.user.getUserId() == userId) {
                            for (DeviceSlot d : s.devices) {
                                // A null deviceId selects the phone slot; otherwise the slot whose
                                // device has the same id wins.
                                if (deviceId == null && d.isPhone ||
                                        d.device != null && d.device.getDeviceId().equals(deviceId)) {
                                    device = d;
                                    break;
                                }
                            }
                            if (device != null) {
                                break;
                            }
                        }
                    }
                    if (device != null && listener != null) {
                        if (device.isPhone) {
                            // The phone edit reports the slot's UserItem, looked up again by user
                            // id.
                            UserItem user = null;
                            for (UserSlot s : slots) {
                                if (s.user.getUserId() == userId) {
                                    user = s.user;
                                    break;
                                }
                            }
                            listener.onUserSelected(user);
                        } else {
                            listener.onDeviceSelected(device.device);
                        }
                    }
                }
            });
            container.addView(editButton);

            holder.devicesContainer.addView(container);
        }
    }

    /**
     * The phone row shows the area's enabled schedules for the user, and a device row shows those
     * for the device's id.
     */
    private List<ScheduleSetting> schedulesFor(long userId, DeviceSlot d) {
        return d.isPhone ?
                area.getEnabledScheduleSettingsForUser(userId) :
                area.getEnabledSchedulesSettingsForDevice(
                        d.device.getDeviceId());
    }

}
