/*
 * Maps circle members between the network model CircleMemberRemote and the local UserItem.
 * fromRemoteList converts each element through fromRemoteUser. That method replaces missing
 * numbers and flags with defaults and sets each linked-account flag from whether its id is
 * present. toRemoteUser goes the other way and adds the time zone offset from AppUtils and a push
 * id from PushIdStore rather than from the user.
 */
package com.pelrora.mfamily.mapper;

import android.text.TextUtils;

import com.pelrora.mfamily.network.remote.CircleMemberRemote;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.PushIdStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import org.jetbrains.annotations.NotNull;

public final class UserConverter {

    /**
     * The only instance, because the constructor is private. All converter methods are static, so
     * callers do not need it.
     */
    public static final UserConverter instance = new UserConverter();

    private UserConverter() {

    }
    /**
     * Converts List<CircleMemberRemote> to List<UserItem>
     *
     * @param remoteUsers - list of user
     * @return - empty list if remote users are null or empty
     */
    @NotNull
    public static List<UserItem> fromRemoteList(List<CircleMemberRemote> remoteUsers) {
        // Null input returns Kotlin's shared EmptyList, which cannot be modified. An empty input
        // returns a new empty ArrayList instead.
        if (remoteUsers == null) {
            return (List) EmptyList.INSTANCE;
        }
        // The capacity equals the input size because a List is a Collection; the default of 10
        // applies only to iterables that are not collections.
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable)remoteUsers, 10));
        Iterator iterable = remoteUsers.iterator();

        while (iterable.hasNext()) {
            CircleMemberRemote item = (CircleMemberRemote)iterable.next();
            // Produces one output per input in the same order; null elements are not skipped.
            UserItem user = fromRemoteUser(item);
            destination.add(user);
        }

        return (List)destination;
    }

    /**
     * Converts CircleMemberRemote to UserItem
     *
     * @param remote - user
     * @return - user
     */
    @NotNull
    public static UserItem fromRemoteUser(CircleMemberRemote remote) {
        // Builds a fresh UserItem, so any field not set below keeps UserItem's own default.
        UserItem user = new UserItem();
        user.setName(remote.getName());
        user.setEmail(remote.getEmail());
        // The nickname is filled from the remote name because the remote model carries no separate
        // nickname.
        user.setNickname(remote.getName());
        user.setPhone(remote.getPhone());
        // The network id and the user id both come from getUserId, and each falls back to 0 when
        // it is absent.
        Long networkId = remote.getUserId();
        user.setNetworkId(networkId != null ? networkId.longValue() : 0L);
        Long userId = remote.getUserId();
        user.setUserId(userId != null ? userId.longValue() : 0L);
        Integer gender = remote.getGender();
        // A missing gender or platform code becomes 0 before the enum lookup.
        user.setGender(UserItem.Gender.from(gender != null?gender.intValue():0));
        Boolean incognito = remote.getIncognito();
        user.setIncognito(incognito != null?incognito.booleanValue():false);
        Long parentId = remote.getParentId();
        user.setParentId(parentId != null?parentId.longValue():0L);
        Boolean confirmed = remote.getConfirmed();
        // Unlike the other flags, confirmed defaults to true when the remote omits it.
        user.setConfirmed(confirmed != null?confirmed.booleanValue():true);
        Integer lastActionTime = remote.getLastActionTime();
        user.setLastActionTime(lastActionTime != null?lastActionTime.intValue():0);
        Integer registerTime = remote.getRegisterTime();
        user.setRegisterTime(registerTime != null?registerTime.intValue():0);
        user.setPhotoUrl(remote.getPhotoUrl());
        Integer platform = remote.getPlatform();
        user.setPlatform(UserItem.Platform.from(platform != null?platform.intValue():0));
        // Circles are copied into a new list so later changes to the remote list do not reach the
        // user. getCircles must not return null, because the ArrayList copy constructor rejects
        // null.
        user.setCircles(new ArrayList((Collection)remote.getCircles()));
        // A linked flag follows whether its id is non-empty, and the id is stored only when
        // linked. For example, an empty facebookId gives linked=false and leaves facebookId unset.
        if(TextUtils.isEmpty((CharSequence)remote.getFacebookId())) {
            user.setFacebookAccountLinked(false);
        } else {
            user.setFacebookAccountLinked(true);
            user.setFacebookId(remote.getFacebookId());
        }

        if(TextUtils.isEmpty((CharSequence)remote.getFoursquareId())) {
            user.setFoursquareAccountLinked(false);
        } else {
            user.setFoursquareAccountLinked(true);
            user.setFoursquareId(remote.getFoursquareId());
        }

        // The emails are set only when non-empty, so an empty value never overwrites the default.
        if(!TextUtils.isEmpty((CharSequence)remote.getFoursquareEmail())) {
            user.setFoursquareEmail(remote.getFoursquareEmail());
        }

        if(!TextUtils.isEmpty((CharSequence)remote.getFacebookEmail())) {
            user.setFacebookEmail(remote.getFacebookEmail());
        }

        // These nullable status values are copied only when present; otherwise UserItem's defaults
        // remain.
        if (remote.getSignOut() != null) {
            user.setSignOut(remote.getSignOut());
        }

        if (remote.getUninstalled() != null) {
            user.setUninstalled(remote.getUninstalled());
        }

        if (remote.getGeoDisabled() != null) {
            user.setGeoDisabled(remote.getGeoDisabled());
        }
        if (remote.getPushDisabled() != null) {
            user.setPushDisabled(remote.getPushDisabled());
        }
        if (remote.getBgFetchDisabled() != null) {
            user.setBgFetchDisabled(remote.getBgFetchDisabled());
        }
        if (remote.getBatteryLevel() != null) {
            user.setBatteryLevel(remote.getBatteryLevel());
        }
        if (remote.getCarrier() != null) {
            user.setCarrier(remote.getCarrier());
        }

        return user;
    }


    /**
     * Gender and platform are sent as enum ordinals, so reordering those enums changes the values
     * sent. The phone comes from getPhoneNumber, and the constructor call passes no network id,
     * parent id, photo, incognito or status flags.
     */
    public static CircleMemberRemote toRemoteUser(UserItem user) {
        String name = user.getName();
        String email = user.getEmail();
        boolean confirmed = user.isConfirmed();
        int lastActionTime = user.getLastActionTime();
        Integer timeOffset = AppUtils.getTimeZoneOffsetSeconds();
        int gender = user.getGender().ordinal();
        int platform = user.getPlatform().ordinal();
        List circles =  user.getCircles();
        String facebookId = user.getFacebookId();
        String facebookEmail = user.getFacebookEmail();
        String foursquareEmail = user.getFoursquareEmail();
        String foursquareId = user.getFoursquareId();
        String phoneNumber = user.getPhoneNumber();
        int registerTime = user.getRegisterTime();
        String pushId = PushIdStore.getOrCreatePushId();
        // Arguments are positional and several neighbouring ones are Strings or Integers, so their
        // order must match the CircleMemberRemote constructor exactly.
        return new CircleMemberRemote(circles,
                Integer.valueOf(gender),
                Integer.valueOf(platform),
                foursquareEmail,
                facebookEmail,
                foursquareId,
                Integer.valueOf(registerTime),
                email,
                Boolean.valueOf(confirmed),
                timeOffset,
                facebookId,
                Integer.valueOf(lastActionTime),
                name,
                phoneNumber,
                pushId);
    }
}
