/*
 * Converts UserTransitionProto to and from protobuf wire format: user_id is an int64 at tag 1, and
 * the two flags are bools at tags 2 and 3. encodedSize and encode walk the fields in the same tag
 * order and then append the retained unknown-field bytes, so the size reported matches the bytes
 * written. decode fills a fresh builder one tag at a time and finishes with build(), which rejects
 * input that lacks any of the three fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class UserTransitionProto$ProtoAdapter_UserTransitionProto extends ProtoAdapter<UserTransitionProto> {
    UserTransitionProto$ProtoAdapter_UserTransitionProto() {
        // LENGTH_DELIMITED is the framing used when this message is nested inside another message.
        super(FieldEncoding.LENGTH_DELIMITED, UserTransitionProto.class);
    }

    @Override
    public final int encodedSize(UserTransitionProto userTransitionProto) {
        // Unknown fields count at their raw byte length, because encode copies them back
        // unchanged.
        return ProtoAdapter.INT64.encodedSizeWithTag(1, userTransitionProto.user_id) + ProtoAdapter.BOOL.encodedSizeWithTag(2, userTransitionProto.detect_arrive) + ProtoAdapter.BOOL.encodedSizeWithTag(3, userTransitionProto.detect_leave) + userTransitionProto.unknownFields().size();
    }

    @Override
    public final void encode(ProtoWriter protoWriter, UserTransitionProto userTransitionProto) throws IOException {
        ProtoAdapter.INT64.encodeWithTag(protoWriter, 1, userTransitionProto.user_id);
        ProtoAdapter.BOOL.encodeWithTag(protoWriter, 2, userTransitionProto.detect_arrive);
        ProtoAdapter.BOOL.encodeWithTag(protoWriter, 3, userTransitionProto.detect_leave);
        protoWriter.writeBytes(userTransitionProto.unknownFields());
    }

    @Override
    public final UserTransitionProto decode(ProtoReader protoReader) throws IOException {
        UserTransitionProto$Builder userTransitionProto$Builder = new UserTransitionProto$Builder();
        long beginMessage = protoReader.beginMessage();
        while (true) {
            int nextTag = protoReader.nextTag();
            // nextTag returns -1 once the bytes of this message are used up.
            if (nextTag == -1) {
                break;
            }
            switch (nextTag) {
                case 1:
                    // If a tag appears more than once, each occurrence overwrites the earlier
                    // value, so the last one wins.
                    userTransitionProto$Builder.user_id(ProtoAdapter.INT64.decode(protoReader));
                    break;
                case 2:
                    userTransitionProto$Builder.detect_arrive(ProtoAdapter.BOOL.decode(protoReader));
                    break;
                case 3:
                    userTransitionProto$Builder.detect_leave(ProtoAdapter.BOOL.decode(protoReader));
                    break;
                default:
                    // Tags outside this schema are read with the adapter for their wire encoding
                    // and stored, so re-encoding the message writes them out again.
                    FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                    userTransitionProto$Builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                    break;
            }
        }
        // endMessage must receive the token that beginMessage returned in order to close this
        // nested message.
        protoReader.endMessage(beginMessage);
        return userTransitionProto$Builder.build();
    }

    @Override
    public final UserTransitionProto redact(UserTransitionProto userTransitionProto) {
        // Redaction keeps all three declared fields and drops only the unknown fields.
        UserTransitionProto$Builder newBuilder = userTransitionProto.newBuilder();
        newBuilder.clearUnknownFields();
        return newBuilder.build();
    }
}
