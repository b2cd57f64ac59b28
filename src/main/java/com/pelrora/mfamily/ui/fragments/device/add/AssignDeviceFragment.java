/*
 * Screen that assigns a device to a user. The device comes from the arguments under "DEVICE". The
 * list shows the current user first and the child users after, through AssignUserAdapter. On a
 * click, the adapter stores the chosen id in userId and calls startEditing. saveChanges then sets
 * that id on the device and requests the inherited device update.
 */
package com.pelrora.mfamily.ui.fragments.device.add;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration;
import com.pelrora.mfamily.ui.fragments.UpdateDeviceFragment;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;

import java.util.ArrayList;
import java.util.List;

public class AssignDeviceFragment extends UpdateDeviceFragment {
    /**
     * Package-private so AssignUserAdapter can read the device's current user id when it
     * preselects a row.
     */
    DeviceItem device;
    /**
     * Written only by AssignUserAdapter: either the clicked user's id, or -1 after clearSelection.
     */
    Long userId;

    public static Fragment newInstance(DeviceItem deviceItem) {
        Fragment fragment = new AssignDeviceFragment();
        Bundle args = new Bundle();
        args.putParcelable("DEVICE", deviceItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            device = getArguments().getParcelable("DEVICE");
        }
    }

    // region Overrides
    @Override
    public final String getTitle() {
        return getString(R.string.assign);
    }

    @Override
    public final ToolbarButtonType getNavButtonType() {
        return ToolbarButtonType.BACK;
    }

    @Override
    protected final void saveChanges() {
        // Only a positive id is applied. When clearSelection has left -1, saving does nothing.
        if (userId > 0) {
            device.setUserId(userId);
            requestDeviceUpdate(device);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assingn_device, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView usersView = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                view.getContext());
        usersView.setLayoutManager(layoutManager);
        int dividerLeftPadding = view.getResources().getDimensionPixelOffset(R.dimen.location_history_item_divider_left_padding);
        usersView.addItemDecoration(new DividerItemDecoration(context, R.drawable.grey_list_divider, dividerLeftPadding));
        // The item animator is removed, so notifyItemChanged redraws a selected row without an
        // animation.
        usersView.setItemAnimator(null);

        UserManager userController = ControllersProvider.getInstance().getUserController();
        // The current user takes position 0 and the child users follow in the order getChildUsers
        // returns. Adapter positions follow this list.
        List<UserItem> users = new ArrayList<>();
        users.add(userController.getCurrentUser());
        users.addAll(userController.getChildUsers());

        usersView.setAdapter(new AssignUserAdapter(this, users));
    }
    // endregion
}
