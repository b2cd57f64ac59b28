/*
 * Base holder for one device row in a RecyclerView: it finds the avatar, badge, name and type
 * views once, and bind fills them from a DeviceRow. The type label and badge icon URL come from
 * DeviceIconResolver, and Picasso loads the badge image cropped to a circle. The owner's avatar
 * comes from the user controller, looked up by the device's user id. Subclasses share the stored
 * row and reach the listener through getActionListener.
 */
package com.pelrora.mfamily.ui.adapters.device.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.squareup.picasso.Picasso;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.devices.DeviceActionListener;
import com.pelrora.mfamily.ui.adapters.devices.DeviceRow;
import com.pelrora.mfamily.ui.adapters.devices.NoOpDeviceActionListener;
import com.pelrora.mfamily.ui.views.AvatarView;
import com.pelrora.mfamily.ui.views.DevicesBadgeView;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DeviceIconResolver;
import com.pelrora.mfamily.utils.image.CircleTransformation;

public abstract class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    private final AvatarView avatarView;
    private final DevicesBadgeView badgeView;
    private final TextView nameView;
    private final TextView typeView;
    /**
     * Set from outside through setActionListener and may stay null, which getActionListener
     * covers.
     */
    private DeviceActionListener actionListener;
    /**
     * The row last passed to bind; click handlers here and in subclasses read it, so bind must run
     * before any click is handled.
     */
    protected DeviceRow item;

    DeviceViewHolder(View itemView)
    {
        super(itemView);
        avatarView = (AvatarView) itemView.findViewById(R.id.user_icon);
        badgeView = (DevicesBadgeView) itemView.findViewById(R.id.device_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_device_name);
        typeView = (TextView) itemView.findViewById(R.id.tv_device_type);
        itemView.setOnClickListener(this);
    }

    public final void setActionListener(DeviceActionListener actionListener)
    {
        this.actionListener = actionListener;
    }

    protected final DeviceActionListener getActionListener()
    {
        // Builds a new no-op listener on every call while none is set, so callers never need a
        // null check.
        return actionListener != null ? actionListener : new NoOpDeviceActionListener();
    }

    public void bind(DeviceRow item)
    {
        this.item = item;
        DeviceIconResolver iconResolver = DeviceIconResolver.forDevice(item.getInfo());
        typeView.setText(iconResolver.typeName);
        // fit() scales the image to the badge view's size, and the circle transformation is then
        // applied before the image is shown.
        Picasso.with(badgeView.getContext()).load(iconResolver.iconUrl).fit().transform(new CircleTransformation()).into(badgeView);

        long userId = item.getDevice().getUserId();
        UserItem user = ControllersProvider.getInstance().getUserController().getUserById(userId);
        avatarView.setUser(user);
        nameView.setText(AppUtils.getDeviceName(nameView.getContext(), item.getDevice()));
    }

    @Override
    public void onClick(View v)
    {
        DeviceFullInfo info = item.getInfo();
        // Only a tap on the whole row is handled here; subclasses route their own views before
        // delegating to this method.
        if (v.getId() == itemView.getId())
        {
            getActionListener().onDeviceRenamed(info);
        }
    }
}
