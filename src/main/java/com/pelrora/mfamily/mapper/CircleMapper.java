/*
 * Converts circles between the server form (CircleRemote) and CircleItem. The list overload of
 * fromRemote delegates each element to the single-circle overload. That overload takes member ids
 * from usersIds when present and otherwise from the nested member objects. toRemote sends members
 * only as ids, flattens the join-time map into a list through toJoinTimes, and always sends an
 * empty member-object list.
 */
package com.pelrora.mfamily.mapper;

import com.pelrora.mfamily.network.remote.CircleMemberRemote;
import com.pelrora.mfamily.network.remote.CircleRemote;
import com.pelrora.mfamily.network.remote.UsersJoinTimeRemote;
import com.pelrora.mfamily.storage.model.CircleItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class CircleMapper {

    /**
     * Shared instance; all methods are static.
     */
    public static final CircleMapper instance = new CircleMapper();

    private CircleMapper() {
    }

    /**
     * Keeps the input order; each element goes through fromRemote(CircleRemote).
     */
    public static List<CircleItem> fromRemote(List<CircleRemote> remote) {
        Intrinsics.checkParameterIsNotNull(remote, "remote");
        Iterable<CircleRemote> remoteItems = remote;
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(remoteItems, 10));
        for (CircleRemote element : remoteItems) {
            destination.add(fromRemote(element));
        }
        return (List) destination;
    }

    public static CircleItem fromRemote(CircleRemote remote) {
        List users;
        Intrinsics.checkParameterIsNotNull(remote, "remote");
        CircleItem circleItem = new CircleItem();
        // Network id and user id are set only when present; otherwise CircleItem keeps its own
        // defaults. The owner id fills both userId and ownerId.
        if (remote.getId() != null) {
            circleItem.setNetworkId(remote.getId().longValue());
        }
        if (remote.getOwnerId() != null) {
            circleItem.setUserId(remote.getOwnerId().longValue());
        }
        circleItem.setOwnerId(remote.getOwnerId());
        circleItem.setPin(remote.getPin());
        circleItem.setName(remote.getAlias());
        // Set to true for every circle, whatever ownerId holds.
        circleItem.setOwner(true);
        // usersIds wins whenever it is non-null, even when empty. The users list is read only when
        // usersIds is null. A member with no user id adds null to the list.
        if (remote.getUsersIds() != null) {
            users = remote.getUsersIds();
        } else {
            List<CircleMemberRemote> usersRemote = remote.getUsers();
            if (usersRemote != null) {
                Iterable<CircleMemberRemote> members = usersRemote;
                Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(members, 10));
                for (CircleMemberRemote member : members) {
                    destination.add(member.getUserId());
                }
                users = (List) destination;
            } else {
                users = null;
            }
        }
        // Gets null when neither source is present.
        circleItem.fillUsers(users);
        // Join times are filled only when the server sent them, so existing ones are left as they
        // are otherwise.
        if (remote.getUsersJoinTime() != null) {
            circleItem.fillJoiningTimes(remote.getUsersJoinTime());
        }
        return circleItem;
    }

    public static CircleRemote toRemote(CircleItem circle) {
        String name;
        Long networkId;
        Integer pin;
        Long ownerId;
        List<Long> usersIds;
        Intrinsics.checkParameterIsNotNull(circle, "circle");
        networkId = circle.getNetworkId();
        pin = circle.getPin();
        name = circle.getName();
        // A null circle name throws here, before any request body is built.
        Intrinsics.checkExpressionValueIsNotNull(name, "circle.name");
        usersIds = circle.getUsersIds();
        ownerId = circle.getOwnerId();
        HashMap joiningTimes = circle.getJoiningTimes();
        Intrinsics.checkExpressionValueIsNotNull(joiningTimes, "circle.joiningTimes");
        // Members go as ids only; the member-object list is always the empty list.
        return new CircleRemote(pin, ownerId, name, networkId, toJoinTimes(joiningTimes), (List) usersIds, EmptyList.INSTANCE);
    }

    /**
     * Each map entry (user id to join time) becomes one UsersJoinTimeRemote, with the time passed
     * first and the user id second. Order follows HashMap iteration, which is unspecified, and a
     * null time throws when unboxed.
     */
    private static List<UsersJoinTimeRemote> toJoinTimes(HashMap<Long, Integer> joinTime) {
        Intrinsics.checkParameterIsNotNull(joinTime, "joinTime");
        Map<Long, Integer> joinTimeMap = joinTime;
        Collection destination = new ArrayList(joinTimeMap.size());
        for (Map.Entry<Long, Integer> entry : joinTimeMap.entrySet()) {
            destination.add(new UsersJoinTimeRemote(((Integer) entry.getValue()).intValue(), ((Number) entry.getKey()).longValue()));
        }
        return (List) destination;
    }
}
