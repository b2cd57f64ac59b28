/*
 * Recreates CommentItem objects from a parcel through CommentItem's Parcel constructor;
 * CommentItem's CREATOR field holds an instance of it.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentItemCreator implements Parcelable.Creator<CommentItem> {

    @Override
    public final CommentItem createFromParcel(final Parcel in) {
        return new CommentItem(in);
    }

    @Override
    public final CommentItem[] newArray(final int size) {
        return new CommentItem[size];
    }
}
