/*
 * Wraps a required SOS contact with a checked flag; the constructor leaves the flag at Java's
 * default of false, and there is no equals override.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

import com.pelrora.mfamily.storage.model.SosContact;

import kotlin.jvm.internal.Intrinsics;

public final class SosContactItem
{
    private final SosContact contact;
    private boolean checked;

    public final SosContact getContact()
    {
        return this.contact;
    }

    public final void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public final boolean isChecked()
    {
        return this.checked;
    }

    public SosContactItem(SosContact contact)
    {
        Intrinsics.checkParameterIsNotNull(contact, "contact");
        this.contact = contact;
    }
}
