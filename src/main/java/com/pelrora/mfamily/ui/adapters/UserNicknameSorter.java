/*
 * Compares two users by nickname: null nicknames come first, and the rest follow case-sensitive
 * String compareTo, so uppercase initials sort before lowercase ones.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.UserItem;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class UserNicknameSorter<T>
implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues((Comparable)((UserItem)first).getNickname(), (Comparable)((UserItem)second).getNickname());
    }
}
