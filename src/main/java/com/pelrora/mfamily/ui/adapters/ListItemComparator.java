package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.ui.adapters.listitem.PlaceItem2;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class ListItemComparator implements Comparator<PlaceItem2> {
    @Override
    public final int compare(PlaceItem2 lhs, PlaceItem2 rhs) {
        Intrinsics.checkParameterIsNotNull(lhs, "lhs");
        Intrinsics.checkParameterIsNotNull(rhs, "rhs");

        // Items of different types order by their enum ordinal, so earlier constants come first.
        // Items of the same type fall back to a case-insensitive compare of their names.
        return (Intrinsics.areEqual(lhs.getType(), rhs.getType()) ^ true ? lhs.getType().ordinal() - rhs.getType().ordinal() : kotlin.text.StringsKt.compareTo(lhs.getName(), rhs.getName(), true));
    }
}
