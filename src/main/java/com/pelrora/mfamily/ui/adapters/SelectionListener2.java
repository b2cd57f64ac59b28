/*
 * Callbacks for picking a user, the family entry or the add entry; byUser marks real taps.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.FriendItem;

public interface SelectionListener2 {
    void onUserSelected(FriendItem item, boolean byUser);

    void onFamilySelected(boolean byUser);

    void onPlusSelected();
}
