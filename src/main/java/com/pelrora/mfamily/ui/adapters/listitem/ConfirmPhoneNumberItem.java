/*
 * Value object that pairs a phone contact with an edited country code and phone number; equality,
 * hashing and the string form use all three fields. The constructor and both setters reject null
 * through Kotlin parameter checks, so each field is non-null from construction on.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

import com.pelrora.mfamily.storage.model.PhoneContact;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmPhoneNumberItem<T extends PhoneContact>
{
    private final T contact;
    /**
     * This field is mutable and feeds equals and hashCode, so changing it while the item is a key
     * in a hash-based collection leaves it filed under its old hash.
     */
    private String fixedCountryCode;
    private String fixedPhoneNumber;

    public final T getContact()
    {
        return this.contact;
    }

    public final void setFixedCountryCode(String str)
    {
        // Throws when given null; the name in the message is the generic Kotlin setter parameter
        // name.
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.fixedCountryCode = str;
    }

    public final String getFixedCountryCode()
    {
        return this.fixedCountryCode;
    }

    public final void setFixedPhoneNumber(String str)
    {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.fixedPhoneNumber = str;
    }

    public final String getFixedPhoneNumber()
    {
        return this.fixedPhoneNumber;
    }

    public ConfirmPhoneNumberItem(T contact, String fixedCountryCode, String fixedPhoneNumber)
    {
        Intrinsics.checkParameterIsNotNull(contact, "contact");
        Intrinsics.checkParameterIsNotNull(fixedCountryCode, "fixedCountryCode");
        Intrinsics.checkParameterIsNotNull(fixedPhoneNumber, "fixedPhoneNumber");
        this.contact = contact;
        this.fixedCountryCode = fixedCountryCode;
        this.fixedPhoneNumber = fixedPhoneNumber;
    }

    public final boolean equals(Object other)
    {
        if (this != other)
        {
            if ((other instanceof ConfirmPhoneNumberItem))
            {
                ConfirmPhoneNumberItem confirmPhoneNumberItem = (ConfirmPhoneNumberItem) other;
                // Intrinsics.areEqual is a null-safe equals, so all three fields must match by
                // value.
                if ((Intrinsics.areEqual(this.contact, confirmPhoneNumberItem.contact)) &&
                        (Intrinsics.areEqual(fixedCountryCode, confirmPhoneNumberItem.fixedCountryCode)) &&
                        (Intrinsics.areEqual(fixedPhoneNumber, confirmPhoneNumberItem.fixedPhoneNumber)))
                {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Folds the fields in declaration order with multiplier 31, counting null as 0. For field
     * hashes 1, 2 and 3 the result is (1 × 31 + 2) × 31 + 3 = 1026, and larger values wrap
     * silently on int overflow.
     */
    public final int hashCode()
    {
        T contact = this.contact;
        int result;
        if (contact != null)
        {
            result = contact.hashCode();
        } else
        {
            result = 0;
        }

        int i = result * 31;

        String fixedCountryCode = this.fixedCountryCode;
        int fixedCountryCodeCode;
        if (fixedCountryCode != null)
        {
            fixedCountryCodeCode = fixedCountryCode.hashCode();
        }
        else
        {
            fixedCountryCodeCode = 0;
        }

        int j = (i + fixedCountryCodeCode) * 31;

        String phoneNumber = this.fixedPhoneNumber;
        int phoneNumberCode;
        if (phoneNumber != null)
        {
            phoneNumberCode = phoneNumber.hashCode();
        }
        else
        {
            phoneNumberCode = 0;
        }
        return j + phoneNumberCode;
    }

    public final String toString()
    {
        return "ConfirmPhoneNumberItem(contact=" + contact + ", fixedCountryCode=" + fixedCountryCode + ", fixedPhoneNumber=" + fixedPhoneNumber + ")";
    }
}
