/*
 * Converts NewDataExistRequest to and from protobuf wire format under tags 1 to 10, with INT32 for
 * the Integer fields and INT64 for the Long fields. encodedSize and encode walk the fields in the
 * same order and apply the same rule to tag 9, so the size computed ahead of writing matches the
 * bytes written. decode fills a builder and ends with build(), so input missing a required field
 * fails there. Unrecognized tags are kept as unknown fields and written back after the known ones.
 * redact rebuilds the message without those unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class NewDataExistRequest$ProtoAdapter_NewDataExistRequest extends ProtoAdapter<NewDataExistRequest> {
   NewDataExistRequest$ProtoAdapter_NewDataExistRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, NewDataExistRequest.class);
   }

   @Override
   public final int encodedSize(NewDataExistRequest value) {
      // Must add up to exactly what encode writes: the same tags and adapters, tag 9 counted only
      // when non-null just as encode writes it only then, and the unknown-field byte length added
      // last.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.last_invitation_timestamp) + ProtoAdapter.INT64.encodedSizeWithTag(2, value.last_invite_id) + ProtoAdapter.INT64.encodedSizeWithTag(3, value.last_my_area_id) + ProtoAdapter.INT32.encodedSizeWithTag(4, value.last_area_on_me_timestamp) + ProtoAdapter.INT32.encodedSizeWithTag(5, value.last_alert_timestamp) + ProtoAdapter.INT32.encodedSizeWithTag(6, value.last_checkin_timestamp) + ProtoAdapter.INT32.encodedSizeWithTag(7, value.last_my_circle_transition_timestamp) + ProtoAdapter.INT32.encodedSizeWithTag(8, value.last_circle_transition_timestamp) + (value.last_todo_task_timestamp != null?ProtoAdapter.INT32.encodedSizeWithTag(9, value.last_todo_task_timestamp):0) + ProtoAdapter.INT64.encodedSizeWithTag(10, value.last_friends_timestamp) + value.unknownFields().size();
   }

   @Override
   public final void encode(ProtoWriter writer, NewDataExistRequest value) throws IOException {
      // Required fields are written with no null check of their own; for messages that came from
      // build(), none of them is null.
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.last_invitation_timestamp);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.last_invite_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 3, value.last_my_area_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.last_area_on_me_timestamp);
      ProtoAdapter.INT32.encodeWithTag(writer, 5, value.last_alert_timestamp);
      ProtoAdapter.INT32.encodeWithTag(writer, 6, value.last_checkin_timestamp);
      ProtoAdapter.INT32.encodeWithTag(writer, 7, value.last_my_circle_transition_timestamp);
      ProtoAdapter.INT32.encodeWithTag(writer, 8, value.last_circle_transition_timestamp);
      if(value.last_todo_task_timestamp != null) {
         ProtoAdapter.INT32.encodeWithTag(writer, 9, value.last_todo_task_timestamp);
      }

      ProtoAdapter.INT64.encodeWithTag(writer, 10, value.last_friends_timestamp);
      // Unknown fields go out after tag 10 as the raw bytes kept at decode time, so a field this
      // adapter does not know is passed through.
      writer.writeBytes(value.unknownFields());
   }

   @Override
   public final NewDataExistRequest decode(ProtoReader reader) throws IOException {
      NewDataExistRequest$Builder builder = new NewDataExistRequest$Builder();
      // beginMessage returns a token that endMessage must receive once nextTag reports -1, the end
      // of this message's bytes.
      long token = reader.beginMessage();

      while(true) {
         int tag = reader.nextTag();
         if(tag == -1) {
            reader.endMessage(token);
            // build() enforces the required fields, so input lacking any of tags 1 to 8 or 10
            // makes decode throw rather than return a partial message.
            return builder.build();
         }

         switch(tag) {
         case 1:
            builder.last_invitation_timestamp(ProtoAdapter.INT32.decode(reader));
            break;
         case 2:
            builder.last_invite_id(ProtoAdapter.INT64.decode(reader));
            break;
         case 3:
            builder.last_my_area_id(ProtoAdapter.INT64.decode(reader));
            break;
         case 4:
            builder.last_area_on_me_timestamp(ProtoAdapter.INT32.decode(reader));
            break;
         case 5:
            builder.last_alert_timestamp(ProtoAdapter.INT32.decode(reader));
            break;
         case 6:
            builder.last_checkin_timestamp(ProtoAdapter.INT32.decode(reader));
            break;
         case 7:
            builder.last_my_circle_transition_timestamp(ProtoAdapter.INT32.decode(reader));
            break;
         case 8:
            builder.last_circle_transition_timestamp(ProtoAdapter.INT32.decode(reader));
            break;
         case 9:
            builder.last_todo_task_timestamp(ProtoAdapter.INT32.decode(reader));
            break;
         case 10:
            builder.last_friends_timestamp(ProtoAdapter.INT64.decode(reader));
            break;
         default:
            // Any other tag is read with the raw adapter for its wire encoding and stored together
            // with that encoding, which lets encode write it back out.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
         }
      }
   }

   @Override
   public final NewDataExistRequest redact(NewDataExistRequest value) {
      // No known field is dropped; only unknown fields are cleared, and the rebuild runs build()
      // again, so the required-field check applies here too.
      NewDataExistRequest$Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
   }
}
