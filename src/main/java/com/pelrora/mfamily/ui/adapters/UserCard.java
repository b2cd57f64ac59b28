/*
 * Bundles a user with a pin status, location, pin, rank and seen flags for display. A second
 * constructor builds a placeholder pending user from a link invite. getFriendId picks the friend
 * id from the invite, from the pending state or from the user, in that order. Equality and hashing
 * use only the user's network id, so cards for the same network id compare equal whatever their
 * state.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.LinkInviteItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.map_components.PinStatus;

import java.util.ArrayList;

public class UserCard {

    private PinStatus state;
    private UserItem user;
    private LocationItem location;
    private boolean pinned;
    private int rank;
    private boolean seen;
    private LinkInviteItem invite;

    public UserCard(UserItem user, PinStatus state) {
        this.user = user;
        this.state = state;
    }

    public UserCard(LinkInviteItem invite) {
        this.invite = invite;
        this.state = PinStatus.PENDING_LINK;
        this.user = new UserItem();
        user.setNickname(invite.getUserName());
        ArrayList<Long> circleIds = new ArrayList<>();
        user.setCircles(circleIds);
        user.setPending(true);
        user.setNetworkId(invite.getNetworkId());
        user.setUserId(-1L);
    }

    public final LinkInviteItem getLinkInvite() {
        return invite;
    }

    public final String getUserNickname() {
        return user.getNickname();
    }

    public final long getUserId() {
        return user.getUserId();
    }

    /**
     * An invite card returns the invite's id. A PENDING card joins the enum name with the network
     * id, so network id 42 gives "INVITE42". Otherwise the user's own friend id is used.
     */
    public final String getFriendId() {
        if (this.invite != null) {
            return invite.getFriendId();
        }

        if (this.state == PinStatus.PENDING) {
            return FriendItem.Type.INVITE.name() + user.getNetworkId();
        }

        return user.getFriendId();
    }

    public final long getNetworkId() {
        return user.getNetworkId();
    }

    public final PinStatus getState() {
        return state;
    }

    /**
     * A card counts as problematic when its last update failed or its user reports an offline
     * status.
     */
    public final boolean isProblematic() {
        return state == PinStatus.FAILED_TO_UPDATE || this.isOffline();
    }

    public final boolean isOffline() {
        // Checks for null because setUser accepts any value, including null.
        return user != null && user.hasOfflineStatus();
    }

    public final boolean isPending() {
        return state == PinStatus.PENDING || state == PinStatus.PENDING_LINK;
    }

    public final void setState(PinStatus state) {
        this.state = state;
    }

    public final LocationItem getLocation() {
        return location;
    }

    public final void setLocation(LocationItem location) {
        this.location = location;
    }

    public final UserItem getUser() {
        return user;
    }

    public final void setUser(UserItem user) {
        this.user = user;
    }

    public final boolean isPinned() {
        return pinned;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public final int getRank() {
        return rank;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public String toString() {
        return "UserCard{" +
                "state=" + state +
                ", user=" + user +
                ", location=" + location +
                ", linkInvite=" + invite +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final UserCard userCard = (UserCard) o;
        // Compares only network ids; state, location and invite are ignored.
        return user.getNetworkId() == userCard.user.getNetworkId();
    }

    @Override
    public int hashCode() {
        // The hash comes from the user's network id only, matching equals.
        if (user == null) return 0;
        final long networkId = user.getNetworkId();
        // Folds the 64-bit id into an int by XOR-ing its high and low halves. For example,
        // 0x1_00000005 gives 1 ^ 5, which is 4.
        return (int) (networkId ^ (networkId >>> 32));
    }

    public final boolean isSeen() {
        return seen;
    }

    /**
     * The seen flag can only be set, never cleared.
     */
    public final void markSeen() {
        this.seen = true;
    }
}
