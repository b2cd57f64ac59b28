/*
 * Collects comment messages in a mutable list and turns them into a CommentsListProto; the
 * decoding adapter appends to the public list directly, while callers may replace it through the
 * setter.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class CommentsListProto$Builder extends Message.Builder<CommentsListProto, CommentsListProto$Builder> {
    public List<CommentProto> comments = Internal.newMutableList();

    @Override
    public final CommentsListProto build() {
        return new CommentsListProto(this.comments, buildUnknownFields());
    }

    /**
     * Rejects a list that contains null elements before storing it, and returns this builder so
     * calls can be chained.
     */
    public final CommentsListProto$Builder comments(List<CommentProto> comments) {
        Internal.checkElementsNotNull(comments);
        this.comments = comments;
        return this;
    }
}
