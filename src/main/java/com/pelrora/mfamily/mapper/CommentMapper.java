/*
 * Converts check-in comments between the server form (CommentRemote) and CommentItem. The list
 * overload delegates each element to the single-comment overload, and toRemote builds the body for
 * posting a comment.
 */
package com.pelrora.mfamily.mapper;

import com.pelrora.mfamily.network.remote.CommentRemote;
import com.pelrora.mfamily.storage.model.CommentItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CommentMapper {

    public static final CommentMapper instance = new CommentMapper();

    private CommentMapper() {
    }

    public static List<CommentItem> fromRemote(List<CommentRemote> remote) {
        Intrinsics.checkParameterIsNotNull(remote, "remote");
        Iterable<CommentRemote> remoteItems = remote;
        // Pre-sized to the input's size, or to 10 if that size is unknown.
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(remoteItems, 10));
        for (CommentRemote element : remoteItems) {
            destination.add(fromRemote(element));
        }
        return (List) destination;
    }

    /**
     * Missing ids and the missing updating time become 0. Text is copied as is and may be null.
     */
    public static CommentItem fromRemote(CommentRemote remote) {
        Intrinsics.checkParameterIsNotNull(remote, "remote");
        CommentItem commentItem = new CommentItem();
        Long id = remote.getId();
        commentItem.setNetworkId(id != null ? id.longValue() : 0);
        commentItem.setText(remote.getText());
        Long checkinId = remote.getCheckinId();
        commentItem.setCheckinId(checkinId != null ? checkinId.longValue() : 0);
        Long userId = remote.getUserId();
        commentItem.setUserId(userId != null ? userId.longValue() : 0);
        Integer updatingTime = remote.getUpdatingTime();
        commentItem.setUpdatingTime(updatingTime != null ? updatingTime.intValue() : 0);
        return commentItem;
    }

    public static CommentRemote toRemote(CommentItem comment) {
        Intrinsics.checkParameterIsNotNull(comment, "comment");
        // Only the check-in id, user id and text are sent; the network id and updating time stay
        // local.
        return new CommentRemote(comment.getCheckinId(), comment.getUserId(), comment.getText(), 49);
    }
}
