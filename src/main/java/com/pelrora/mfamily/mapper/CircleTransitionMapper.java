/*
 * Turns the server's circle join/leave events into CircleTransitionItem models, one new item per
 * entry, in input order. Missing ids and times become 0, and the integer type code becomes a
 * CircleTransitionType.
 */
package com.pelrora.mfamily.mapper;

import com.pelrora.mfamily.network.remote.CircleTransitionRemote;
import com.pelrora.mfamily.storage.model.CircleTransitionItem;
import com.pelrora.mfamily.storage.model.CircleTransitionItem.CircleTransitionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CircleTransitionMapper {

    public static final CircleTransitionMapper instance = new CircleTransitionMapper();

    private CircleTransitionMapper() {
    }

    public static List<CircleTransitionItem> fromRemote(List<CircleTransitionRemote> remote) {
        Intrinsics.checkParameterIsNotNull(remote, "remote");
        Iterable<CircleTransitionRemote> remoteItems = remote;
        // Pre-sized to the input's size, or to 10 if that size is unknown.
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(remoteItems, 10));
        for (CircleTransitionRemote element : remoteItems) {
            CircleTransitionRemote circleTransitionRemote = element;
            Intrinsics.checkParameterIsNotNull(circleTransitionRemote, "remote");
            CircleTransitionItem circleTransitionItem = new CircleTransitionItem();
            Long id = circleTransitionRemote.getId();
            // Each missing numeric field is stored as 0 rather than left unset.
            circleTransitionItem.setNetworkId(id != null ? id.longValue() : 0);
            Long userId = circleTransitionRemote.getUserId();
            circleTransitionItem.setUserId(userId != null ? userId.longValue() : 0);
            Long actionUserId = circleTransitionRemote.getActionUserId();
            // The action user id is kept apart from userId, so the user who caused the event and
            // the user it concerns can differ.
            circleTransitionItem.setActionUserId(actionUserId != null ? actionUserId.longValue() : 0);
            Long circleId = circleTransitionRemote.getCircleId();
            circleTransitionItem.setCircleId(circleId != null ? circleId.longValue() : 0);
            Integer time = circleTransitionRemote.getTime();
            circleTransitionItem.setTime(time != null ? time.intValue() : 0);
            Integer typeCode = circleTransitionRemote.getType();
            // Code 0 gives JOINED and 1 gives LEFT. Null or any other code, for example 2, stores
            // a null transition type, unlike AlertMapper, which falls back to a default constant.
            CircleTransitionType transitionType = (typeCode == null || typeCode.intValue() != 0) ? (typeCode != null && typeCode.intValue() == 1) ? CircleTransitionType.LEFT : null : CircleTransitionType.JOINED;
            circleTransitionItem.setTransitionType(transitionType);
            destination.add(circleTransitionItem);
        }
        return (List) destination;
    }
}
