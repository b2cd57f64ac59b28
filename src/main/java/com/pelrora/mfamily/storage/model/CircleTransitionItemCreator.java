/*
 * Recreates CircleTransitionItem objects from a parcel for its CREATOR field; it sits in the same
 * package so it can call that class's package-private Parcel constructor.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CircleTransitionItemCreator implements Parcelable.Creator<CircleTransitionItem> {

    @Override
    public final CircleTransitionItem createFromParcel(final Parcel in) {
        return new CircleTransitionItem(in);
    }

    @Override
    public final CircleTransitionItem[] newArray(final int size) {
        return new CircleTransitionItem[size];
    }
}
