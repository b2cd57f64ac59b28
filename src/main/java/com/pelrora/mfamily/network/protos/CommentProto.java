/*
 * Immutable value holding one comment's fields: an optional id, required checkin_id and user_id,
 * optional text, updating_time and image_url, plus raw unknown fields. ADAPTER handles the wire
 * format, and newBuilder copies every field into a builder for making edited instances. equals and
 * hashCode cover all six fields and the unknown bytes. toString lists only the non-null fields.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class CommentProto extends Message<CommentProto, CommentProto$Builder> {
    public static final ProtoAdapter<CommentProto> ADAPTER = new CommentProto$ProtoAdapter_CommentProto();
    /**
     * The DEFAULT_ values are not applied by the constructors or the builder; an absent field
     * stays null.
     */
    public static final Long DEFAULT_CHECKIN_ID = 0L;
    public static final String DEFAULT_IMAGE_URL = "";
    public static final Long DEFAULT_USER_ID = 0L;
    public static final Integer DEFAULT_UPDATING_TIME = 0;
    public static final Long DEFAULT_ID = 0L;
    public static final String DEFAULT_TEXT = "";
    private static final long serialVersionUID = 0;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            tag = 1
    )
    public final Long id;
    /**
     * Marked REQUIRED, and that requirement is enforced only by the builder's build, not by the
     * constructors.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED,
            tag = 2
    )
    public final Long checkin_id;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED,
            tag = 3
    )
    public final Long user_id;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 4
    )
    public final String text;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 5
    )
    public final Integer updating_time;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 6
    )
    public final String image_url;

    public CommentProto(Long id, Long checkin_id, Long user_id, String text, Integer updating_time, String image_url) {
        // With no unknown fields given, the constant ByteString.EMPTY is passed in their place.
        this(id, checkin_id, user_id, text, updating_time, image_url, ByteString.EMPTY);
    }

    /**
     * Accepts every argument as given, including null required ids; only the builder path checks
     * them.
     */
    public CommentProto(Long id, Long checkin_id, Long user_id, String text, Integer updating_time, String image_url, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.checkin_id = checkin_id;
        this.user_id = user_id;
        this.text = text;
        this.updating_time = updating_time;
        this.image_url = image_url;
    }

    @Override
    public final CommentProto$Builder newBuilder() {
        CommentProto$Builder builder = new CommentProto$Builder();
        builder.id = this.id;
        builder.checkin_id = this.checkin_id;
        builder.user_id = this.user_id;
        builder.text = this.text;
        builder.updating_time = this.updating_time;
        builder.image_url = this.image_url;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof CommentProto)) {
            return false;
        } else {
            CommentProto o = (CommentProto)other;
            // Unknown bytes are compared first, then each field in tag order, and each comparison
            // uses Internal.equals on the boxed values.
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.id, o.id) && Internal.equals(this.checkin_id, o.checkin_id) && Internal.equals(this.user_id, o.user_id) && Internal.equals(this.text, o.text) && Internal.equals(this.updating_time, o.updating_time) && Internal.equals(this.image_url, o.image_url);
        }
    }

    @Override
    public final int hashCode() {
        // The cached value lives in the inherited hashCode field; 0 triggers a fresh computation.
        int result = this.hashCode;
        if (result == 0) {
            // Folds the unknown-field hash and then each field in tag order, multiplying by 37 at
            // each step, with null counted as 0; the order must stay fixed for the hash to stay
            // stable.
            result = this.unknownFields().hashCode() * 37 + (this.id != null ? this.id.hashCode() : 0);
            result = result * 37 + (this.checkin_id != null ? this.checkin_id.hashCode() : 0);
            result = result * 37 + (this.user_id != null ? this.user_id.hashCode() : 0);
            result = result * 37 + (this.text != null ? this.text.hashCode() : 0);
            result = result * 37 + (this.updating_time != null ? this.updating_time.hashCode() : 0);
            result = result * 37 + (this.image_url != null ? this.image_url.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.id != null) {
            builder.append(", id=").append(this.id);
        }

        if (this.checkin_id != null) {
            builder.append(", checkin_id=").append(this.checkin_id);
        }

        if (this.user_id != null) {
            builder.append(", user_id=").append(this.user_id);
        }

        if (this.text != null) {
            builder.append(", text=").append(this.text);
        }

        if (this.updating_time != null) {
            builder.append(", updating_time=").append(this.updating_time);
        }

        if (this.image_url != null) {
            builder.append(", image_url=").append(this.image_url);
        }

        // Each present field adds ", name=value", and the first leading ", " is replaced by
        // "CommentProto{", e.g. CommentProto{checkin_id=5, user_id=300}.
        return builder.replace(0, 2, "CommentProto{").append('}').toString();
    }
}
