/*
 * Orders selectable users so that owners come before everyone else, and non-owners follow in
 * nickname order ignoring case. Two owners compare as equal, so a stable sort keeps their input
 * order.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.ui.adapters.listitem.SelectableUserItem;

import java.util.Comparator;

public final class OwnerFirstNicknameComparator implements Comparator<SelectableUserItem> {
    public OwnerFirstNicknameComparator() {
    }

    @Override
    public final int compare(SelectableUserItem selectableUserItem, SelectableUserItem selectableUserItem2) {
        if (selectableUserItem.getUser().isOwner() && selectableUserItem2.getUser().isOwner()) {
            return 0;
        }
        if (!selectableUserItem.getUser().isOwner() || selectableUserItem2.getUser().isOwner()) {
            // At this point only the second item being an owner returns 1, and two non-owners fall
            // through to the nickname comparison.
            if (selectableUserItem.getUser().isOwner() || !selectableUserItem2.getUser().isOwner()) {
                String nickname = selectableUserItem.getUser().getNickname();
                String nickname2 = selectableUserItem2.getUser().getNickname();
                return kotlin.text.StringsKt.compareTo(nickname, nickname2, true);
            }
            return 1;
        }
        return -1;
    }
}
