/*
 * Row model for the place-info list. It is built either as a location card (user, pin and
 * location) or as a comment card (user and comment, with a null pin and no location set here).
 * GeoInfoComparator ranks items by which of location and comment is present.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.CommentItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.map_components.PinStatus;

public final class GeoInfoItem extends UserCard {

    private CommentItem comment;

    public GeoInfoItem(UserItem user, PinStatus pin, LocationItem location) {
        super(user, pin);
        setLocation(location);
    }

    public GeoInfoItem(UserItem user, CommentItem comment) {
        super(user, null);
        this.comment = comment;
    }

    public final CommentItem getComment() {
        return comment;
    }

    /**
     * Uses the inherited UserCard equality; the comment field plays no part in it.
     */
    public final boolean equals(Object o) {
        return super.equals(o);
    }
}
