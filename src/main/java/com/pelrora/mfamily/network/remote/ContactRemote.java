/*
 * Carries one contact for Gson: an id, a name, an image URL, lists of e-mails and phones, and two
 * external ids. Construction sets contactId, name and imageUrl. emails and phones start null and
 * are the only fields that can change later, through their setters. facebookId and foursquareId
 * are null for every constructed object. Because the lists can be replaced, hashCode changes when
 * they are, so an instance used as a hash key or set member must not have them set after
 * insertion.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ContactRemote {
    @SerializedName("contact_id")
    private final String contactId;
    @SerializedName("name")
    private final String name;
    @SerializedName("emails")
    private List<String> emails;
    @SerializedName("phones")
    private List<String> phones;
    @SerializedName("facebookId")
    private final String facebookId;
    @SerializedName("foursquareId")
    private final String foursquareId;
    @SerializedName("contact_img_url")
    private final String imageUrl;

    private ContactRemote(String id, String name, String imageUrl) {
        // Throws when id is null, before any field is assigned.
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.contactId = id;
        this.name = name;
        this.emails = null;
        this.phones = null;
        this.facebookId = null;
        this.foursquareId = null;
        this.imageUrl = imageUrl;
    }

    /**
     * Keeps the given list reference as is, null included, so later changes to that list show in
     * equals and hashCode.
     */
    public final void setEmails(List<String> list) {
        this.emails = list;
    }

    public final void setPhones(List<String> list) {
        this.phones = list;
    }

    /**
     * The byte is ignored; this constructor only makes the private one reachable from outside.
     */
    public ContactRemote(String id, String name, String imageUrl, byte b) {
        this(id, name, imageUrl);
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ContactRemote) {
                ContactRemote contactRemote = (ContactRemote) other;
                // Identity returns true; otherwise all seven fields must match, with the lists
                // compared element by element in order.
                if (Intrinsics.areEqual(this.contactId, contactRemote.contactId) && Intrinsics.areEqual(this.name, contactRemote.name) && Intrinsics.areEqual(this.emails, contactRemote.emails) && Intrinsics.areEqual(this.phones, contactRemote.phones) && Intrinsics.areEqual(this.facebookId, contactRemote.facebookId) && Intrinsics.areEqual(this.foursquareId, contactRemote.foursquareId) && Intrinsics.areEqual(this.imageUrl, contactRemote.imageUrl)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        int hashCode = (this.contactId != null ? this.contactId.hashCode() : 0) * 31;
        String str = this.name;
        hashCode = ((str != null ? str.hashCode() : 0) + hashCode) * 31;
        List list = this.emails;
        hashCode = ((list != null ? list.hashCode() : 0) + hashCode) * 31;
        list = this.phones;
        hashCode = ((list != null ? list.hashCode() : 0) + hashCode) * 31;
        str = this.facebookId;
        hashCode = ((str != null ? str.hashCode() : 0) + hashCode) * 31;
        str = this.foursquareId;
        hashCode = ((str != null ? str.hashCode() : 0) + hashCode) * 31;
        str = this.imageUrl;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        // The output labels contactId as id.
        return "ContactRemote(id=" + this.contactId + ", name=" + this.name + ", emails=" + this.emails + ", phones=" + this.phones + ", facebookId=" + this.facebookId + ", foursquareId=" + this.foursquareId + ", imageUrl=" + this.imageUrl + ")";
    }
}
