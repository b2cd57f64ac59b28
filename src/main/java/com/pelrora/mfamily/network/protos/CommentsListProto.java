/*
 * Immutable protobuf message holding an ordered list of comment messages plus any unknown field
 * bytes. Instances come from the constructors, from CommentsListProto$Builder, or from ADAPTER
 * decoding. newBuilder copies the contents back into a mutable builder for editing. equals and
 * hashCode both take the list and the unknown bytes into account.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class CommentsListProto extends Message<CommentsListProto, CommentsListProto$Builder> {
    public static final ProtoAdapter<CommentsListProto> ADAPTER = new CommentsListProto$ProtoAdapter_CommentsListProto();
    private static final long serialVersionUID = 0;
    @WireField(adapter = "GeoZilla.proto.v1.CommentProto#ADAPTER", label = WireField.Label.REPEATED, tag = 1)
    public final List<CommentProto> comments;

    public CommentsListProto(List<CommentProto> comments) {
        this(comments, ByteString.EMPTY);
    }

    /**
     * Both constructors pass ADAPTER to the base message, so serialising any instance goes through
     * the adapter defined alongside this class.
     */
    public CommentsListProto(List<CommentProto> comments, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.comments = Internal.immutableCopyOf("comments", comments);
    }

    @Override
    public CommentsListProto$Builder newBuilder() {
        CommentsListProto$Builder builder = new CommentsListProto$Builder();
        builder.comments = Internal.copyOf("comments", this.comments);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CommentsListProto)) {
            return false;
        }
        CommentsListProto o = (CommentsListProto) other;
        // Two messages are equal only when both their unknown bytes and their comment lists match
        // element by element.
        return Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(this.comments, o.comments);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
        // result that really is 0 is recomputed on every call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // For an unknown-bytes hash u and list hash L this gives u*37+L; a null list counts as 1.
        int result2 = (unknownFields().hashCode() * 37) + (this.comments != null ? this.comments.hashCode() : 1);
        this.hashCode = result2;
        return result2;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.comments != null) {
            builder.append(", comments=").append(this.comments);
        }
        // replace(0, 2, ...) swaps the leading ", " for the class name: ", comments=[c]" becomes
        // "CommentsListProto{comments=[c]}", and an empty buffer gives "CommentsListProto{}".
        return builder.replace(0, 2, "CommentsListProto{").append('}').toString();
    }
}
