/*
 * Click handler that UserLocationAdapter sets on the secondary button of a user with a pending
 * check-in. It opens the adapter's waiting-for-reply dialog for that user.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;

import com.pelrora.mfamily.storage.model.UserItem;

final class UserDialogClickListener implements View.OnClickListener {
    final UserLocationAdapter owner;
    final UserItem user;

    UserDialogClickListener(UserLocationAdapter userLocationAdapter, UserItem userItem) {
        this.owner = userLocationAdapter;
        this.user = userItem;
    }

    @Override
    public final void onClick(View view) {
        this.owner.showUserDialog(this.user);
    }
}
