package com.pelrora.mfamily.ui.adapters;

import android.text.TextUtils;

import com.pelrora.mfamily.storage.model.UserItem;

import java.util.Comparator;

/**
 * Null users or users with empty names sort first. Two such users compare as equal.
 */
final class UserNameComparator implements Comparator<UserItem> {
    public final int compare(UserItem lhs, UserItem rhs) {
        if ((lhs == null || TextUtils.isEmpty(lhs.getName()))
                && (rhs == null || TextUtils.isEmpty(rhs.getName()))) {
            return 0;
        }
        if (lhs == null || TextUtils.isEmpty(lhs.getName())) {
            return -1;
        } else if (rhs == null || TextUtils.isEmpty(rhs.getName())) {
            return 1;
        }
        return lhs.getName().compareTo(rhs.getName());
    }
}
