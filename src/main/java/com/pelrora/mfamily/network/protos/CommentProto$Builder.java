/*
 * Mutable staging area for CommentProto. Each setter stores one field and returns the builder for
 * chaining, and decode calls them once per record. build enforces that checkin_id and user_id were
 * set; the other four fields may stay null.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class CommentProto$Builder extends Message.Builder<CommentProto, CommentProto$Builder> {
    /**
     * Fields are boxed so that null can mean "not set"; nothing here fills in the DEFAULT_
     * constants.
     */
    public Long id;
    public Long checkin_id;
    public Long user_id;
    public String text;
    public Integer updating_time;
    public String image_url;

    public final CommentProto$Builder id(Long id) {
        this.id = id;
        return this;
    }

    public final CommentProto$Builder checkin_id(Long checkin_id) {
        this.checkin_id = checkin_id;
        return this;
    }

    public final CommentProto$Builder user_id(Long user_id) {
        this.user_id = user_id;
        return this;
    }

    public final CommentProto$Builder text(String text) {
        this.text = text;
        return this;
    }

    public final CommentProto$Builder updating_time(Integer updating_time) {
        this.updating_time = updating_time;
        return this;
    }

    public final CommentProto$Builder image_url(String image_url) {
        this.image_url = image_url;
        return this;
    }

    @Override
    public final CommentProto build() {
        // Both required ids must be non-null. Otherwise Internal.missingRequiredFields receives
        // each value paired with its name, and the exception it returns is thrown, so decoding a
        // message without tag 2 or 3 fails here.
        if (this.checkin_id != null && this.user_id != null) {
            return new CommentProto(this.id, this.checkin_id, this.user_id, this.text, this.updating_time, this.image_url, this.buildUnknownFields());
        } else {
            throw Internal.missingRequiredFields(this.checkin_id, "checkin_id", this.user_id, "user_id");
        }
    }
}
