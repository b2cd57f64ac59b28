/*
 * Represents one pending invitation in one of two forms, told apart by type: a circle invitation
 * built from a CircleItem, its users, a user and an InvitationItem, or a branch invite wrapping a
 * BranchInviteItem. Circle cards are identified by the invitation's network id and branch cards by
 * the branch invite's id, and equals and hashCode both follow that rule. The card also carries a
 * selection flag and can be passed through a Parcel; writeToParcel and the Parcel constructor have
 * to keep the same field order.
 */
package com.pelrora.mfamily.ui.adapters;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.InvitationItem;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.List;

public class InvitationCard implements Parcelable {

    private UserItem user;
    private long senderId;
    private long networkId;
    private CircleItem circle;
    private List<UserItem> users;

    private boolean selected;

    private int type;

    private BranchInviteItem branchInvite;
    private String circleName;
    private InvitationItem invitation;
    private int invitationTime;

    public InvitationCard(CircleItem circle, List<UserItem> users, UserItem user, InvitationItem invitation) {
        this.circle = circle;
        this.users = users;
        // Circle cards take their id, sender and timestamp from the invitation, and the timestamp
        // is also copied into invitationTime.
        this.networkId = invitation.getNetworkId();
        type = InvitationCardType.CIRCLE;
        circleName = circle.getName();
        this.user = user;
        senderId = invitation.getSenderId();
        this.invitation = invitation;
        invitationTime = invitation.getTimestamp();
    }

    public InvitationCard(BranchInviteItem branchInvite) {
        // Branch cards set only type, branchInvite, circleName and networkId; user, circle, users
        // and senderId keep their defaults.
        type = InvitationCardType.BRANCH;
        this.branchInvite = branchInvite;
        circleName = branchInvite.getCircleName();
        networkId = branchInvite.getNetworkId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InvitationCard that = (InvitationCard) o;

        // Cards of different types are never equal, even when their ids match.
        if (that.type != this.type)
            return false;

        if (type == InvitationCardType.CIRCLE) {
            return networkId == that.networkId;
        } else {
            return branchInvite.getId() == that.branchInvite.getId();
        }
    }

    public final int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        if (type == InvitationCardType.CIRCLE) {
            // The cast keeps the low 32 bits of the id; equal cards still get equal hashes because
            // equals compares that same id.
            return (int) networkId;
        } else {
            return (int) branchInvite.getId();
        }
    }

    public final long getNetworkId() {
        return networkId;
    }

    public final long getSenderId() {
        return senderId;
    }

    public final CircleItem getCircle() {
        return circle;
    }

    public final int getSavedTime() {
        // Prefers the live invitation's timestamp. After the card has gone through a Parcel,
        // invitation is null, so a circle card falls back to invitationTime, the value copied at
        // construction.
        if (invitation != null) {
            return invitation.getTimestamp();
        }
        if (branchInvite == null) {
            return invitationTime;
        }
        return branchInvite.getSavedTime();
    }

    public final boolean isFriendsCircle() {
        // A card with a circle uses the circle's own flag; otherwise the answer comes from the
        // branch invite's circle id, and it is false when there is neither.
        if (circle != null) {
            return circle.isFriendsCircle();
        }
        return branchInvite != null && branchInvite.getCircleId() == 1;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final BranchInviteItem getBranchInvite() {
        return branchInvite;
    }

    public final UserItem getUser() {
        return user;
    }

    public final void setUser(UserItem user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The InvitationItem itself isn't written; getSavedTime covers for it with invitationTime.
        dest.writeParcelable(this.user, flags);
        dest.writeLong(this.senderId);
        dest.writeLong(this.networkId);
        dest.writeParcelable(this.circle, flags);
        dest.writeTypedList(users);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type == 0 ? -1 : this.type - 1);
        dest.writeParcelable(this.branchInvite, flags);
        dest.writeString(this.circleName);
        dest.writeInt(this.invitationTime);
    }

    protected InvitationCard(Parcel in) {
        this.user = in.readParcelable(UserItem.class.getClassLoader());
        this.senderId = in.readLong();
        this.networkId = in.readLong();
        this.circle = in.readParcelable(CircleItem.class.getClassLoader());
        this.users = in.createTypedArrayList(UserItem.CREATOR);
        // selected travels as a single byte, 1 for true and 0 for false.
        this.selected = in.readByte() != 0;
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? 0 : InvitationCardType.values()[tmpType];
        this.branchInvite = in.readParcelable(BranchInviteItem.class.getClassLoader());
        this.circleName = in.readString();
        this.invitationTime = in.readInt();
    }

    public static final Creator<InvitationCard> CREATOR = new Creator<InvitationCard>() {
        @Override
        public InvitationCard createFromParcel(Parcel source) {
            return new InvitationCard(source);
        }

        @Override
        public InvitationCard[] newArray(int size) {
            return new InvitationCard[size];
        }
    };
}
