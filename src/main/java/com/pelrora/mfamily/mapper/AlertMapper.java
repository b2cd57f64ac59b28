/*
 * Converts alert records between the network form (AlertRemote) and the stored model (AlertItem).
 * fromRemote builds a new AlertItem for each remote entry, putting 0 in place of each missing
 * number and turning integer codes into enum constants. toRemote goes the other way and sends each
 * enum as its ordinal.
 */
package com.pelrora.mfamily.mapper;

import com.pelrora.mfamily.chat.SuggestionType;
import com.pelrora.mfamily.network.remote.AlertRemote;
import com.pelrora.mfamily.storage.model.AlertItem;
import com.pelrora.mfamily.storage.model.AlertItem.TransitionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AlertMapper {

    /**
     * Shared instance; every method is static, so callers can skip it.
     */
    public static final AlertMapper instance = new AlertMapper();

    private AlertMapper() {
    }

    public static List<AlertItem> fromRemote(List<AlertRemote> remote) {
        Intrinsics.checkParameterIsNotNull(remote, "remote");
        Iterable<AlertRemote> remoteItems = remote;
        // Pre-sized to the input's size, or to 10 when the iterable is not a Collection and its
        // size is unknown.
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(remoteItems, 10));
        for (AlertRemote element : remoteItems) {
            AlertRemote alertRemote = element;
            Intrinsics.checkParameterIsNotNull(alertRemote, "remote");
            AlertItem alertItem = new AlertItem();
            Long id = alertRemote.getId();
            // A missing id becomes 0, which cannot be told apart from a record whose id really is
            // 0.
            alertItem.setNetworkId(id != null ? id.longValue() : 0);
            Long userId = alertRemote.getUserId();
            alertItem.setUserId(userId != null ? userId.longValue() : 0);
            Long areaId = alertRemote.getAreaId();
            alertItem.setAreaId(areaId != null ? areaId.longValue() : 0);
            Integer time = alertRemote.getTime();
            alertItem.setTime(time != null ? time.intValue() : 0);
            Integer transitionCode = alertRemote.getTransitionType();
            // Codes 0 to 4 map to ARRIVE, LEAVE, DID_NOT_ARRIVE, DID_NOT_LEAVE and LEFT_EARLY.
            // Null and any other code, for example 7, fall back to ARRIVE.
            TransitionType transitionType = (transitionCode == null || transitionCode.intValue() == 0) ? TransitionType.ARRIVE : (transitionCode != null && transitionCode.intValue() == 1) ? TransitionType.LEAVE : (transitionCode != null && transitionCode.intValue() == 2) ? TransitionType.DID_NOT_ARRIVE : (transitionCode != null && transitionCode.intValue() == 3) ? TransitionType.DID_NOT_LEAVE : (transitionCode != null && transitionCode.intValue() == 4) ? TransitionType.LEFT_EARLY : TransitionType.ARRIVE;
            alertItem.setTransitionType(transitionType);
            SuggestionType[] values = SuggestionType.values();
            Integer placeType = alertRemote.getPlaceType();
            // The code indexes SuggestionType's declaration order, and null counts as 0. A
            // negative code, or one at or past the number of constants, throws
            // ArrayIndexOutOfBoundsException and ends the whole conversion.
            alertItem.setPlaceType(values[placeType != null ? placeType.intValue() : 0]);
            destination.add(alertItem);
        }
        return (List) destination;
    }

    public static AlertRemote toRemote(AlertItem alert) {
        Intrinsics.checkParameterIsNotNull(alert, "alert");
        // Both enums go out as ordinals, so reordering TransitionType or SuggestionType constants
        // changes the codes sent. The network id is not passed.
        return new AlertRemote(alert.getAreaId(), alert.getUserId(), alert.getTime(), alert.getTransitionType().ordinal(), alert.getPlaceType().ordinal(), 65);
    }
}
