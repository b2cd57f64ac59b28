/*
 * Callback interface taking the chosen UserItem through onUserSelected.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.UserItem;

public interface UserSelectListener2 {
    void onUserSelected(UserItem userItem);
}
