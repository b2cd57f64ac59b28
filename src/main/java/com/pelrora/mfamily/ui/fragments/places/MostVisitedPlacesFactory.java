/*
 * Builds a UserMostVisitedPlacesFragment whose arguments hold the given UserItem under the
 * fragment's own user key. It uses Anko's withArguments with a single key-value pair. The class
 * keeps no state, and its only real work is the static newInstance.
 */
package com.pelrora.mfamily.ui.fragments.places;

import com.pelrora.mfamily.storage.model.UserItem;

import kotlin.TuplesKt;

import org.jetbrains.anko.support.v4.SupportKt;

public final class MostVisitedPlacesFactory {
    private MostVisitedPlacesFactory() {
    }

    public MostVisitedPlacesFactory(byte b) {
        this();
    }

    public static UserMostVisitedPlacesFragment newInstance(UserItem userItem) {
        return (UserMostVisitedPlacesFragment) SupportKt.withArguments(new UserMostVisitedPlacesFragment(), TuplesKt.to(UserMostVisitedPlacesFragment.getUserKey(), userItem));
    }
}
