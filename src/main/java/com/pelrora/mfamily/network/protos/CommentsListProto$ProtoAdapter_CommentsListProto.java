/*
 * Reads and writes CommentsListProto in protobuf wire format, where field 1 holds repeated comment
 * messages and any other tag is kept as raw unknown bytes. decode fills a fresh builder tag by tag
 * and builds only after the reader reports the end of the message. encode writes the known field
 * first and the unknown bytes after it. redact keeps the comments but passes each one through the
 * comment adapter and drops the unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class CommentsListProto$ProtoAdapter_CommentsListProto extends ProtoAdapter<CommentsListProto> {
    CommentsListProto$ProtoAdapter_CommentsListProto() {
        super(FieldEncoding.LENGTH_DELIMITED, CommentsListProto.class);
    }

    @Override
    public int encodedSize(CommentsListProto commentsListProto) {
        // Adds each comment's tagged length to the retained unknown bytes; encode must write
        // exactly this many bytes, because length-delimited framing depends on it.
        return CommentProto.ADAPTER.asRepeated().encodedSizeWithTag(1, commentsListProto.comments) + commentsListProto.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter protoWriter, CommentsListProto commentsListProto) throws IOException {
        if (commentsListProto.comments != null) {
            CommentProto.ADAPTER.asRepeated().encodeWithTag(protoWriter, 1, commentsListProto.comments);
        }
        // Writing the unknown bytes back out means a decode followed by an encode keeps tags this
        // adapter does not recognise.
        protoWriter.writeBytes(commentsListProto.unknownFields());
    }

    @Override
    public CommentsListProto decode(ProtoReader protoReader) throws IOException {
        CommentsListProto$Builder builder = new CommentsListProto$Builder();
        long token = protoReader.beginMessage();
        while (true) {
            int tag;
            // nextTag returns -1 when the message ends, and endMessage must receive the token from
            // beginMessage before the result is built.
            if ((tag = protoReader.nextTag()) == -1) {
                protoReader.endMessage(token);
                return builder.build();
            }
            switch (tag) {
                default: {
                    FieldEncoding fieldEncoding = protoReader.peekFieldEncoding();
                    // An unrecognised tag is read with the adapter for its peeked wire encoding
                    // and stored, so encode can emit it again.
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(protoReader));
                    continue;
                }
                case 1: {
                    // Each occurrence of tag 1 appends one comment, so entries keep their wire
                    // order, and a message with no tag 1 yields an empty list.
                    builder.comments.add(CommentProto.ADAPTER.decode(protoReader));
                    continue;
                }
            }
        }
    }

    @Override
    public CommentsListProto redact(CommentsListProto commentsListProto) {
        CommentsListProto$Builder builder = commentsListProto.newBuilder();
        // Each comment is replaced in the builder's list by its own redacted form.
        Internal.redactElements(builder.comments, CommentProto.ADAPTER);
        builder.clearUnknownFields();
        return builder.build();
    }
}
