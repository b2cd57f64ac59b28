/*
 * Row model that pairs a user with a selection flag; the flag starts false and the adapter toggles
 * it.
 */
package com.pelrora.mfamily.ui.fragments;

import com.pelrora.mfamily.storage.model.UserItem;

final class DependentUserItem {
    UserItem user;
    boolean selected;
    final DependentUsersAdapter adapter;

    DependentUserItem(DependentUsersAdapter dependentAdapter, UserItem userItem) {
        adapter = dependentAdapter;
        user = userItem;
    }
}
