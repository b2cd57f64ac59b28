/*
 * Collects the ten fields of a NewDataExistRequest through chained setters and turns them into an
 * immutable message in build(). The adapter's decode fills a builder one tag at a time. The
 * message's newBuilder copies its fields and unknown bytes back into one. Both paths end in
 * build(), which will not produce a message while any of the nine required fields is null; only
 * last_todo_task_timestamp may stay unset.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class NewDataExistRequest$Builder extends Message.Builder<NewDataExistRequest, NewDataExistRequest$Builder> {
   /**
    * Fields are public and newBuilder assigns them directly, bypassing the setters, so any of them
    * may hold null until build() runs.
    */
   public Integer last_invitation_timestamp;
   public Long last_invite_id;
   public Long last_my_area_id;
   public Integer last_area_on_me_timestamp;
   public Integer last_alert_timestamp;
   public Integer last_checkin_timestamp;
   public Integer last_my_circle_transition_timestamp;
   public Integer last_circle_transition_timestamp;
   public Integer last_todo_task_timestamp;
   public Long last_friends_timestamp;


   /**
    * Each setter stores its argument as given, null included, and returns this so calls can be
    * chained; no setter checks ranges or whether a field is required.
    */
   public final NewDataExistRequest$Builder last_invitation_timestamp(Integer last_invitation_timestamp) {
      this.last_invitation_timestamp = last_invitation_timestamp;
      return this;
   }

   public final NewDataExistRequest$Builder last_invite_id(Long last_invite_id) {
      this.last_invite_id = last_invite_id;
      return this;
   }

   public final NewDataExistRequest$Builder last_my_area_id(Long last_my_area_id) {
      this.last_my_area_id = last_my_area_id;
      return this;
   }

   public final NewDataExistRequest$Builder last_area_on_me_timestamp(Integer last_area_on_me_timestamp) {
      this.last_area_on_me_timestamp = last_area_on_me_timestamp;
      return this;
   }

   public final NewDataExistRequest$Builder last_alert_timestamp(Integer last_alert_timestamp) {
      this.last_alert_timestamp = last_alert_timestamp;
      return this;
   }

   public final NewDataExistRequest$Builder last_checkin_timestamp(Integer last_checkin_timestamp) {
      this.last_checkin_timestamp = last_checkin_timestamp;
      return this;
   }

   public final NewDataExistRequest$Builder last_my_circle_transition_timestamp(Integer last_my_circle_transition_timestamp) {
      this.last_my_circle_transition_timestamp = last_my_circle_transition_timestamp;
      return this;
   }

   public final NewDataExistRequest$Builder last_circle_transition_timestamp(Integer last_circle_transition_timestamp) {
      this.last_circle_transition_timestamp = last_circle_transition_timestamp;
      return this;
   }

   public final NewDataExistRequest$Builder last_todo_task_timestamp(Integer last_todo_task_timestamp) {
      this.last_todo_task_timestamp = last_todo_task_timestamp;
      return this;
   }

   public final NewDataExistRequest$Builder last_friends_timestamp(Long last_friends_timestamp) {
      this.last_friends_timestamp = last_friends_timestamp;
      return this;
   }

   @Override
   public final NewDataExistRequest build() {
      // Tests the nine required fields for null; last_todo_task_timestamp is left out of the test,
      // so a message may be built with it null.
      if(this.last_invitation_timestamp != null && this.last_invite_id != null && this.last_my_area_id != null && this.last_area_on_me_timestamp != null && this.last_alert_timestamp != null && this.last_checkin_timestamp != null && this.last_my_circle_transition_timestamp != null && this.last_circle_transition_timestamp != null && this.last_friends_timestamp != null) {
         // buildUnknownFields supplies the bytes gathered by addUnknownField during decode, or by
         // addUnknownFields in newBuilder, so they carry over into the new message.
         return new NewDataExistRequest(this.last_invitation_timestamp, this.last_invite_id, this.last_my_area_id, this.last_area_on_me_timestamp, this.last_alert_timestamp, this.last_checkin_timestamp, this.last_my_circle_transition_timestamp, this.last_circle_transition_timestamp, this.last_todo_task_timestamp, this.last_friends_timestamp, super.buildUnknownFields());
      } else {
         // Passes alternating value and name pairs for the same nine fields, and the exception
         // names those whose value is null; a builder with only last_invite_id unset yields an
         // exception naming last_invite_id.
         throw Internal.missingRequiredFields(new Object[]{this.last_invitation_timestamp, "last_invitation_timestamp", this.last_invite_id, "last_invite_id", this.last_my_area_id, "last_my_area_id", this.last_area_on_me_timestamp, "last_area_on_me_timestamp", this.last_alert_timestamp, "last_alert_timestamp", this.last_checkin_timestamp, "last_checkin_timestamp", this.last_my_circle_transition_timestamp, "last_my_circle_transition_timestamp", this.last_circle_transition_timestamp, "last_circle_transition_timestamp", this.last_friends_timestamp, "last_friends_timestamp"});
      }
   }

}
