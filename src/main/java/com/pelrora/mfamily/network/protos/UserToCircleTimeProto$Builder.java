/*
 * Gathers a user id and a join time through chained setters and builds the immutable message only
 * when both are present.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class UserToCircleTimeProto$Builder extends Message.Builder<UserToCircleTimeProto, UserToCircleTimeProto$Builder> {
    public Integer joined_at;
    public Long user_id;

    public final UserToCircleTimeProto$Builder user_id(Long user_id) {
        this.user_id = user_id;
        return this;
    }

    public final UserToCircleTimeProto$Builder joined_at(Integer joined_at) {
        this.joined_at = joined_at;
        return this;
    }

    @Override
    public final UserToCircleTimeProto build() {
        // Both fields are required. The thrown error lists whichever of user_id and joined_at is
        // null, so a decode lacking either tag fails here.
        if (this.user_id == null || this.joined_at == null) {
            throw Internal.missingRequiredFields(this.user_id, "user_id", this.joined_at, "joined_at");
        }
        return new UserToCircleTimeProto(this.user_id, this.joined_at, buildUnknownFields());
    }
}
