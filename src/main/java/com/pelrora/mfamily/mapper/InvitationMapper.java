/*
 * Turns one server invitation (InvitationRemote) into an InvitationItem. Missing ids, flags and
 * times become 0 or false, and the circle id is taken from the nested circle object.
 */
package com.pelrora.mfamily.mapper;

import com.pelrora.mfamily.network.remote.CircleRemote;
import com.pelrora.mfamily.network.remote.InvitationRemote;
import com.pelrora.mfamily.storage.model.InvitationItem;

import kotlin.jvm.internal.Intrinsics;

public final class InvitationMapper {

    public static final InvitationMapper instance = new InvitationMapper();

    private InvitationMapper() {
    }

    public static InvitationItem fromRemote(InvitationRemote remote) {
        Intrinsics.checkParameterIsNotNull(remote, "remote");
        InvitationItem invitationItem = new InvitationItem();
        Long id = remote.getId();
        invitationItem.setNetworkId(id != null ? id.longValue() : 0);
        Long senderId = remote.getSenderId();
        invitationItem.setSenderId(senderId != null ? senderId.longValue() : 0);
        Long recipientId = remote.getRecipientId();
        invitationItem.setRecipientId(recipientId != null ? recipientId.longValue() : 0);
        Boolean accepted = remote.getAccepted();
        // A missing accepted flag counts as not accepted.
        invitationItem.setAccepted(accepted != null ? accepted.booleanValue() : false);
        Boolean canceled;
        Boolean declined;
        // An invitation is active unless it is canceled or declined; null counts as neither. For
        // example, canceled null and declined true give inactive.
        boolean active = ((canceled = remote.getCanceled()) == null || !canceled.booleanValue()) && ((declined = remote.getDeclined()) == null || !declined.booleanValue());
        invitationItem.setActive(active);
        Integer updatingTime = remote.getUpdatingTime();
        invitationItem.setTimestamp(updatingTime != null ? updatingTime.intValue() : 0);
        // Copies the sender id, so it must run after setSenderId.
        invitationItem.setUserId(invitationItem.getSenderId());
        CircleRemote circle = remote.getCircle();
        // Becomes 0 when the circle or its id is missing.
        invitationItem.setCircleId((long) ((circle != null && circle.getId() != null) ? circle.getId().longValue() : 0));
        return invitationItem;
    }
}
