/*
 * Adds a share switch to each row of the base user list. The current user's row hides it, and
 * every other row shows it checked unless that user's id is in selectedIds.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.UserItem;

import java.util.List;
import java.util.Set;

public final class UserSelectionAdapter extends UserSelectAdapter {

    long currentUserId;
    Set<Long> selectedIds;

    public UserSelectionAdapter(List<UserItem> users, Set<Long> selectedIds, long currentUserId) {
        super(users, currentUserId);
        this.currentUserId = currentUserId;
        this.selectedIds = selectedIds;
    }

    public final void bindUser(UserViewHolder2 holder, int position) {
        super.bindUser(holder, position);
        UserItem user = users.get(position);
        boolean isMe = user.getNetworkId() == currentUserId;
        holder.shareSwitch.setVisibility(isMe ? 8 : 0);
        // selectedIds therefore holds the ids whose switch is off; for example, id 5 in the set
        // leaves user 5 unchecked. The set is stored by reference, so the caller's changes show on
        // the next bind.
        holder.shareSwitch.setChecked(!selectedIds.contains(user.getNetworkId()));
    }
}
