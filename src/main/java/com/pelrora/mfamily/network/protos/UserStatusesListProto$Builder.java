/*
 * Accumulates user-status messages for a list message; the adapter's decode appends straight to
 * the default mutable list.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class UserStatusesListProto$Builder extends Message.Builder<UserStatusesListProto, UserStatusesListProto$Builder> {
    public List<UserStatusProto> statuses = Internal.newMutableList();

    public final UserStatusesListProto$Builder statuses(List<UserStatusProto> statuses) {
        // A list containing a null element is rejected here. The list itself is then held by
        // reference, not copied, until build passes it to the constructor.
        Internal.checkElementsNotNull(statuses);
        this.statuses = statuses;
        return this;
    }

    @Override
    public final UserStatusesListProto build() {
        return new UserStatusesListProto(this.statuses, buildUnknownFields());
    }
}
