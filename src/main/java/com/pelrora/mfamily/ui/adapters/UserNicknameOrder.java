/*
 * Orders users by nickname with ComparisonsKt.compareValues: null nicknames sort first, and others
 * use case-sensitive String order, so "Zed" sorts before "anna".
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.UserItem;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class UserNicknameOrder<T>
implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues((Comparable)((UserItem)first).getNickname(), (Comparable)((UserItem)second).getNickname());
    }
}
