/*
 * Pairs one user with its selected flag in the assign list; the adapter flips the flag and redraws
 * that row.
 */
package com.pelrora.mfamily.ui.fragments.device.add;

import com.pelrora.mfamily.storage.model.UserItem;

final class UserSelection {
    final AssignUserAdapter adapter;
    UserItem user;
    boolean selected;

    public UserSelection(AssignUserAdapter adapter, UserItem user, boolean selected) {
        this.adapter = adapter;
        this.user = user;
        this.selected = selected;
    }
}
