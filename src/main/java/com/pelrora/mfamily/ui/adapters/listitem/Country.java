/*
 * Parcelable country entry with a name, an ISO code and a phone code, all required and immutable.
 * writeToParcel writes the three strings in field order. The Parcel constructor, reached through
 * CountryCreator via CREATOR, reads them back in that same order, so reordering either side swaps
 * the values. Equality and hashing use all three fields.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class Country implements Parcelable
{
    public static final ConstructorTag Companion = new ConstructorTag((byte) 0);
    private final String name;
    private final String isoCode;
    private final String phoneCode;

    public final String getName()
    {
        return this.name;
    }

    public final String getIsoCode()
    {
        return this.isoCode;
    }

    public final String getPhoneCode()
    {
        return this.phoneCode;
    }

    public Country(String name, String isoCode, String phoneCode)
    {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(isoCode, "isoCode");
        Intrinsics.checkParameterIsNotNull(phoneCode, "phoneCode");
        this.name = name;
        this.isoCode = isoCode;
        this.phoneCode = phoneCode;
    }

    public final void writeToParcel(Parcel dest, int flags)
    {
        // A null destination writes nothing; the three checks test the same value, so they always
        // agree.
        if (dest != null)
        {
            dest.writeString(this.name);
        }
        if (dest != null)
        {
            dest.writeString(this.isoCode);
        }
        if (dest != null)
        {
            dest.writeString(this.phoneCode);
        }
    }

    public final int describeContents()
    {
        // No file descriptors are written, so the flag set is 0.
        return 0;
    }

    public final boolean equals(Object other)
    {
        if (this != other)
        {
            if ((other instanceof Country))
            {
                Country country = (Country) other;
                if ((Intrinsics.areEqual(this.name, country.name)) && (Intrinsics.areEqual(this.isoCode, country.isoCode)) && (Intrinsics.areEqual(this.phoneCode, country.phoneCode)))
                {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Uses the same 31-based fold as the other value types here: name hash 1, ISO hash 2 and phone
     * hash 3 give 1026.
     */
    public final int hashCode()
    {
        String name = this.name;
        int result;
        if (name != null)
        {
            result = name.hashCode();
        } else
        {
            result = 0;
        }
        int i = result * 31;

        String isoCode = this.isoCode;
        int isoCodeHash;
        if (isoCode != null)
        {
            isoCodeHash = isoCode.hashCode();
        } else
        {
            isoCodeHash = 0;
        }
        int j = (i + isoCodeHash) * 31;

        String phoneCode = this.phoneCode;
        int phoneCodeHash;
        if (phoneCode != null)
        {
            phoneCodeHash = phoneCode.hashCode();
        } else
        {
            phoneCodeHash = 0;
        }

        return j + phoneCodeHash;
    }

    public final String toString()
    {
        return "Country(name=" + this.name + ", isoCode=" + this.isoCode + ", phoneCode=" + this.phoneCode + ")";
    }

    public Country(Parcel source)
    {
        // Arguments are evaluated left to right, which matches the write order; a null string read
        // from the parcel fails the non-null checks in the main constructor.
        this(source.readString(), source.readString(), source.readString());
    }

    /**
     * Android looks up this exact static field name to rebuild instances from a parcel.
     */
    public static final Creator<Country> CREATOR = (Creator) new CountryCreator();
}
