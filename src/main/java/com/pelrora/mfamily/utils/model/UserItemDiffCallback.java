/*
 * Supplies DiffUtil with the old and new user lists so it can compute the changes between them.
 * areItemsTheSame matches items by network id. areContentsTheSame then compares matched pairs with
 * equals to decide whether a row changed.
 */
package com.pelrora.mfamily.utils.model;

import android.support.v7.util.DiffUtil;

import com.pelrora.mfamily.storage.model.UserItem;

import java.util.List;

/**
 * Implementation of DiffUtil.Callback that calculates difference between two lists of user items
 */
public final class UserItemDiffCallback extends DiffUtil.Callback {
    private final List<UserItem> oldItems;
    private final List<UserItem> newItems;

    public UserItemDiffCallback(List<? extends UserItem> old, List<? extends UserItem> newL) {
        // The lists are held by reference, not copied, so they must not change while DiffUtil
        // runs.
        this.oldItems = (List<UserItem>) old;
        this.newItems = (List<UserItem>) newL;
    }

    @Override
    public final int getOldListSize() {
        return this.oldItems.size();
    }

    @Override
    public final int getNewListSize() {
        return this.newItems.size();
    }

    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        UserItem oldItem = this.oldItems.get(oldItemPosition);
        UserItem newItem = this.newItems.get(newItemPosition);

        // A null old item matches only a null new item.
        return oldItem == null ? newItem == null : oldItem.equals(newItem);
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        UserItem oldItem = this.oldItems.get(oldItemPosition);
        UserItem newItem = this.newItems.get(newItemPosition);
        // The same network id means the same user even if other fields changed; areContentsTheSame
        // checks the contents separately.
        return oldItem.getNetworkId() == newItem.getNetworkId();
    }
}
