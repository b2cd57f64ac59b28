/*
 * Groups two invite lists decoded by Gson from the link_invites and sent_invites keys, typed as
 * LinkInviteRemote and NewInviteRemote. The getters return the stored List objects themselves. A
 * caller that mutates one of them changes this object's equality and hash as well.
 */
package com.pelrora.mfamily.network.remote;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;
import com.pelrora.mfamily.network.responses.LinkInviteRemote;
import com.pelrora.mfamily.network.responses.NewInviteRemote;

import java.util.List;

public final class InvitePackRemote {
    @SerializedName("link_invites")
    private List<LinkInviteRemote> linkInvites;
    @SerializedName("sent_invites")
    private List<NewInviteRemote> sentInvites;

    public final List<LinkInviteRemote> getLinkInvites() {
        return linkInvites;
    }

    public final List<NewInviteRemote> getSentInvites() {
        return sentInvites;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof InvitePackRemote) {
                InvitePackRemote that = (InvitePackRemote)other;
                if (Intrinsics.areEqual(this.linkInvites, that.linkInvites) && Intrinsics.areEqual(this.sentInvites, that.sentInvites)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Computes 31 * hash(linkInvites) + hash(sentInvites), with null counting as 0. Both
        // branches add the same way, so two null lists give 0. By the List contract an empty list
        // hashes to 1, so two empty lists give 31 * 1 + 1 = 32.
        List list = this.linkInvites;
        int hash = list != null?list.hashCode():0;
        byte result = 31;
        int partial = result * hash;
        list = this.sentInvites;
        int sentHash;
        if(list != null) {
            sentHash = list.hashCode();
            hash = partial + sentHash;
            return hash;
        } else {
            sentHash = 0;
            hash = partial + sentHash;
            return hash;
        }
    }

    @Override
    public final String toString() {
        return "InvitePackRemote(linkInvites=" + this.linkInvites + ", sentInvites=" + this.sentInvites + ")";
    }
}
