/*
 * Mutable builder for UserTransitionProto. Each setter stores its value and returns the same
 * builder, so calls can be chained, and build() turns the collected values and any unknown fields
 * into an immutable message. All three fields are required, so build() succeeds only after each of
 * them holds a non-null value.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class UserTransitionProto$Builder extends Message.Builder<UserTransitionProto, UserTransitionProto$Builder> {
    public Long user_id;

    public Boolean detect_arrive;

    public Boolean detect_leave;

    public final UserTransitionProto$Builder user_id(Long user_id) {
        this.user_id = user_id;
        return this;
    }

    public final UserTransitionProto$Builder detect_arrive(Boolean detect_arrive) {
        this.detect_arrive = detect_arrive;
        return this;
    }

    public final UserTransitionProto$Builder detect_leave(Boolean detect_leave) {
        this.detect_leave = detect_leave;
        return this;
    }

    @Override
    public final UserTransitionProto build() {
        boolean missingFields;
        // If any of the three values is null, build throws Wire's missing-required-fields
        // exception, which names the null ones; for example, with only user_id set it reports
        // detect_arrive and detect_leave.
        if (this.user_id == null || this.detect_arrive == null || this.detect_leave == null) {
            missingFields = true;
        } else {
            missingFields = false;
        }
        if (!missingFields) {
            return new UserTransitionProto(this.user_id, this.detect_arrive, this.detect_leave, buildUnknownFields());
        }
        throw Internal.missingRequiredFields(this.user_id, "user_id", this.detect_arrive, "detect_arrive", this.detect_leave, "detect_leave");
    }
}
