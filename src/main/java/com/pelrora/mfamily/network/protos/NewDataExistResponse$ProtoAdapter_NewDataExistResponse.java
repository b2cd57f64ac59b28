/*
 * Converts NewDataExistResponse to and from the protobuf wire format, treating every field as a
 * bool under tags 1 through 10. encodedSize and encode walk the fields in tag order, skip tag 9
 * when it is null, and append the message's retained unknown bytes. decode streams tags into a
 * builder and relies on its build() to reject input that lacks a required flag. The message class
 * holds one shared instance of this adapter as ADAPTER.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class NewDataExistResponse$ProtoAdapter_NewDataExistResponse extends ProtoAdapter<NewDataExistResponse> {
    NewDataExistResponse$ProtoAdapter_NewDataExistResponse() {
        // Messages of this type are framed as length-delimited values when embedded in other
        // messages.
        super(FieldEncoding.LENGTH_DELIMITED, NewDataExistResponse.class);
    }

    @Override
    public final int encodedSize(NewDataExistResponse newDataExistResponse) {
        // Each bool field costs two bytes here: one byte for the key, because field numbers up to
        // 15 fit in a single varint byte, and one byte for the value. With all ten flags set and
        // no unknown fields the result is 20; with new_todo_task_exist null it is 18.
        int encodedSizeWithTag = ProtoAdapter.BOOL.encodedSizeWithTag(1, newDataExistResponse.new_invitations_exist) + ProtoAdapter.BOOL.encodedSizeWithTag(2, newDataExistResponse.new_invites_exist) + ProtoAdapter.BOOL.encodedSizeWithTag(3, newDataExistResponse.new_my_areas_exist) + ProtoAdapter.BOOL.encodedSizeWithTag(4, newDataExistResponse.new_areas_on_me_exist) + ProtoAdapter.BOOL.encodedSizeWithTag(5, newDataExistResponse.new_alerts_exist) + ProtoAdapter.BOOL.encodedSizeWithTag(6, newDataExistResponse.new_checkins_exist) + ProtoAdapter.BOOL.encodedSizeWithTag(7, newDataExistResponse.new_my_circle_transitions_exist) + ProtoAdapter.BOOL.encodedSizeWithTag(8, newDataExistResponse.new_circle_transitions_exist) + (newDataExistResponse.new_todo_task_exist != null ? ProtoAdapter.BOOL.encodedSizeWithTag(9, newDataExistResponse.new_todo_task_exist) : 0) + ProtoAdapter.BOOL.encodedSizeWithTag(10, newDataExistResponse.new_friends_exist) + newDataExistResponse.unknownFields().size();
        return encodedSizeWithTag;
    }

    @Override
    public final void encode(ProtoWriter protoWriter, NewDataExistResponse newDataExistResponse) throws IOException {
        // Fields are written in ascending tag order, and the set written here is the same set
        // encodedSize counts, so the two methods must change together or the computed size will
        // not match the bytes written.
        ProtoAdapter.BOOL.encodeWithTag(protoWriter, 1, newDataExistResponse.new_invitations_exist);
        ProtoAdapter.BOOL.encodeWithTag(protoWriter, 2, newDataExistResponse.new_invites_exist);
        ProtoAdapter.BOOL.encodeWithTag(protoWriter, 3, newDataExistResponse.new_my_areas_exist);
        ProtoAdapter.BOOL.encodeWithTag(protoWriter, 4, newDataExistResponse.new_areas_on_me_exist);
        ProtoAdapter.BOOL.encodeWithTag(protoWriter, 5, newDataExistResponse.new_alerts_exist);
        ProtoAdapter.BOOL.encodeWithTag(protoWriter, 6, newDataExistResponse.new_checkins_exist);
        ProtoAdapter.BOOL.encodeWithTag(protoWriter, 7, newDataExistResponse.new_my_circle_transitions_exist);
        ProtoAdapter.BOOL.encodeWithTag(protoWriter, 8, newDataExistResponse.new_circle_transitions_exist);
        // Tag 9 is the only optional field, so when it is null it is left out of the output
        // entirely rather than written as false.
        if (newDataExistResponse.new_todo_task_exist != null) {
            ProtoAdapter.BOOL.encodeWithTag(protoWriter, 9, newDataExistResponse.new_todo_task_exist);
        }
        ProtoAdapter.BOOL.encodeWithTag(protoWriter, 10, newDataExistResponse.new_friends_exist);
        // Raw bytes of fields this adapter did not recognize are appended last, so they survive a
        // decode followed by a re-encode.
        protoWriter.writeBytes(newDataExistResponse.unknownFields());
    }

    @Override
    public final NewDataExistResponse decode(ProtoReader protoReader) throws IOException {
        NewDataExistResponse$Builder newDataExistResponse$Builder = new NewDataExistResponse$Builder();
        // The token returned by beginMessage must be handed to endMessage after the loop; together
        // the two calls bound reading to this message's bytes.
        long beginMessage = protoReader.beginMessage();
        while (true) {
            int nextTag = protoReader.nextTag();
            // nextTag returns -1 once this message's bytes are exhausted.
            if (nextTag == -1) {
                break;
            }
            switch (nextTag) {
                case 1:
                    // If a tag appears more than once, the later value replaces the earlier one,
                    // because each setter simply overwrites.
                    newDataExistResponse$Builder.new_invitations_exist(ProtoAdapter.BOOL.decode(protoReader));
                    break;
                case 2:
                    newDataExistResponse$Builder.new_invites_exist(ProtoAdapter.BOOL.decode(protoReader));
                    break;
                case 3:
                    newDataExistResponse$Builder.new_my_areas_exist(ProtoAdapter.BOOL.decode(protoReader));
                    break;
                case 4:
                    newDataExistResponse$Builder.new_areas_on_me_exist(ProtoAdapter.BOOL.decode(protoReader));
                    break;
                case 5:
                    newDataExistResponse$Builder.new_alerts_exist(ProtoAdapter.BOOL.decode(protoReader));
                    break;
                case 6:
                    newDataExistResponse$Builder.new_checkins_exist(ProtoAdapter.BOOL.decode(protoReader));
                    break;
                case 7:
                    newDataExistResponse$Builder.new_my_circle_transitions_exist(ProtoAdapter.BOOL.decode(protoReader));
                    break;
                case 8:
                    newDataExistResponse$Builder.new_circle_transitions_exist(ProtoAdapter.BOOL.decode(protoReader));
                    break;
                case 9:
                    newDataExistResponse$Builder.new_todo_task_exist(ProtoAdapter.BOOL.decode(protoReader));
                    break;
                case 10:
                    newDataExistResponse$Builder.new_friends_exist(ProtoAdapter.BOOL.decode(protoReader));
                    break;
                default:
                    // An unrecognized tag is read using the encoding found on the wire and kept as
                    // an unknown field rather than dropped.
                    FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                    newDataExistResponse$Builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                    break;
            }
        }
        protoReader.endMessage(beginMessage);
        // build() throws if any required flag never appeared, so decoding such input fails instead
        // of producing a partial message.
        return newDataExistResponse$Builder.build();
    }

    @Override
    public final NewDataExistResponse redact(NewDataExistResponse newDataExistResponse) {
        // No field is marked as redacted, so redaction only strips the unknown fields. build()
        // re-checks the required flags, which a message made by the builder already has.
        NewDataExistResponse$Builder newBuilder = newDataExistResponse.newBuilder();
        newBuilder.clearUnknownFields();
        return newBuilder.build();
    }
}
