/*
 * Callback that receives the friend item for a clicked row control.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.FriendItem;

public interface FriendClickListener {
    void onFriendClicked(FriendItem friendItem);
}
