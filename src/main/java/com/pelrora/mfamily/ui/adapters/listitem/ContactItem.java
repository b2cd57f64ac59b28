/*
 * Wraps a required contact with a mutable checked flag; with no equals or hashCode override, two
 * wrappers compare by identity.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

import com.pelrora.mfamily.storage.model.Contact;

import kotlin.jvm.internal.Intrinsics;

public final class ContactItem
{
    private final Contact contact;
    private boolean checked;

    public final Contact getContact()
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

    public ContactItem(Contact contact, boolean checked)
    {
        Intrinsics.checkParameterIsNotNull(contact, "contact");
        this.contact = contact;
        this.checked = checked;
    }
}
