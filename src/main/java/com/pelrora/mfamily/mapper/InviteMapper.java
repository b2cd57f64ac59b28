/*
 * Three list converters for invite data, each building a new model per element in input order. New
 * invites become InviteItem, invite responses become InvitationItem, and link invites become
 * LinkInviteItem. Nullable numeric fields in new and link invites become 0. The response converter
 * copies its getters directly and applies the same active rule as InvitationMapper.
 */
package com.pelrora.mfamily.mapper;

import com.pelrora.mfamily.network.responses.BaseInviteResponse;
import com.pelrora.mfamily.network.responses.LinkInviteRemote;
import com.pelrora.mfamily.network.responses.NewInviteRemote;
import com.pelrora.mfamily.storage.model.InvitationItem;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.storage.model.LinkInviteItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class InviteMapper {

    public static final InviteMapper instance = new InviteMapper();

    private InviteMapper() {
    }

    /**
     * Missing id and user id become 0. Name, email, phone, circle id and app link are copied
     * without defaults.
     */
    public static List<InviteItem> fromNewInvites(List<NewInviteRemote> remote) {
        Intrinsics.checkParameterIsNotNull(remote, "remote");
        Iterable<NewInviteRemote> remoteItems = remote;
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(remoteItems, 10));
        for (NewInviteRemote element : remoteItems) {
            NewInviteRemote newInviteRemote = element;
            Intrinsics.checkParameterIsNotNull(newInviteRemote, "remote");
            InviteItem inviteItem = new InviteItem();
            Long id = newInviteRemote.getId();
            inviteItem.setNetworkId(id != null ? id.longValue() : 0);
            inviteItem.setName(newInviteRemote.getName());
            inviteItem.setEmail(newInviteRemote.getEmail());
            inviteItem.setPhone(newInviteRemote.getPhoneNumber());
            inviteItem.setCircleId(newInviteRemote.getCircleId());
            Long userId = newInviteRemote.getUserId();
            inviteItem.setUserId(userId != null ? userId.longValue() : 0);
            // The app link becomes the invite's link URL.
            inviteItem.setInviteLinkUrl(newInviteRemote.getAppLink());
            destination.add(inviteItem);
        }
        return (List) destination;
    }

    /**
     * Unlike InvitationMapper.fromRemote, the values are copied with no null defaults here, and
     * the circle id comes straight from the response, not from a nested circle.
     */
    public static List<InvitationItem> fromInviteResponses(List<BaseInviteResponse> remote) {
        Intrinsics.checkParameterIsNotNull(remote, "remote");
        Iterable<BaseInviteResponse> remoteItems = remote;
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(remoteItems, 10));
        for (BaseInviteResponse element : remoteItems) {
            BaseInviteResponse baseInviteRemote = element;
            Intrinsics.checkParameterIsNotNull(baseInviteRemote, "remote");
            InvitationItem invitationItem = new InvitationItem();
            invitationItem.setNetworkId(baseInviteRemote.getId());
            invitationItem.setSenderId(baseInviteRemote.getSenderId());
            invitationItem.setRecipientId(baseInviteRemote.getRecipientId());
            invitationItem.setAccepted(baseInviteRemote.isAccepted());
            invitationItem.setCircleId(baseInviteRemote.getCircleId());
            // Active means neither canceled nor declined.
            invitationItem.setActive(!baseInviteRemote.isCanceled() && !baseInviteRemote.isDeclined());
            invitationItem.setTimestamp(baseInviteRemote.getUpdatingTime());
            // Copies the sender id, so it must run after setSenderId.
            invitationItem.setUserId(invitationItem.getSenderId());
            destination.add(invitationItem);
        }
        return (List) destination;
    }

    /**
     * Missing recipient, sender, circle and network ids become 0. Phone, email, link, contact name
     * and contact image URL are copied as is.
     */
    public static List<LinkInviteItem> fromLinkInvites(List<LinkInviteRemote> remote) {
        Intrinsics.checkParameterIsNotNull(remote, "remote");
        Iterable<LinkInviteRemote> remoteItems = remote;
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(remoteItems, 10));
        for (LinkInviteRemote element : remoteItems) {
            LinkInviteRemote linkInviteRemote = element;
            Intrinsics.checkParameterIsNotNull(linkInviteRemote, "remote");
            LinkInviteItem linkInviteItem = new LinkInviteItem();
            Long recipientId = linkInviteRemote.getRecipientId();
            linkInviteItem.setRecipientId(recipientId != null ? recipientId.longValue() : 0);
            Long senderId = linkInviteRemote.getSenderId();
            linkInviteItem.setSenderId(senderId != null ? senderId.longValue() : 0);
            linkInviteItem.setPhoneNumber(linkInviteRemote.getPhone());
            linkInviteItem.setEmail(linkInviteRemote.getEmail());
            // The remote link goes into the item's branchLink field.
            linkInviteItem.setBranchLink(linkInviteRemote.getLink());
            linkInviteItem.setUserName(linkInviteRemote.getContactName());
            linkInviteItem.setUserPhoto(linkInviteRemote.getContactImgUrl());
            Long circleId = linkInviteRemote.getCircleId();
            linkInviteItem.setCircleId(circleId != null ? circleId.longValue() : 0);
            Long id = linkInviteRemote.getId();
            linkInviteItem.setNetworkId(id != null ? id.longValue() : 0);
            destination.add(linkInviteItem);
        }
        return (List) destination;
    }
}
