/*
 * Callback for a tap on a user row; UserWithDeviceViewHolder passes the tapped user.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.UserItem;

public interface UserClickListener {
    void onUserClick(UserItem user);
}
