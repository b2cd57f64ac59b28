/*
 * Parcel factory for Country: createFromParcel rejects a null parcel and then delegates to the
 * Parcel constructor, and newArray returns an array of the requested size filled with nulls.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class CountryCreator implements Parcelable.Creator<Country>
{
    CountryCreator()
    {
    }

    public final Country createFromParcel(Parcel source)
    {
        Intrinsics.checkParameterIsNotNull(source, "source");
        return new Country(source);
    }

    public final Country[] newArray(int size)
    {
        return new Country[size];
    }
}
