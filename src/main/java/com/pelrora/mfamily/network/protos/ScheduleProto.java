/*
 * Holds a list of schedule settings as an immutable protobuf message and converts it to and from
 * the Wire binary format. Instances come from the constructors or from Builder. The nested adapter
 * writes each element under tag 1, then any unknown-field bytes. When reading, it feeds tags into
 * a fresh Builder and keeps unrecognised fields, so decoding and then re-encoding preserves them.
 * Equality and hashing include those unknown fields, while toString shows only the list.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class ScheduleProto extends Message<ScheduleProto, ScheduleProto.Builder> {
  /**
   * One shared codec, passed to the superclass by every constructor so each instance encodes and
   * decodes through it.
   */
  public static final ProtoAdapter<ScheduleProto> ADAPTER = new ProtoAdapter_Schedule();

  private static final long serialVersionUID = 0L;

  /**
   * Tag 1 is repeated: each element is its own length-delimited entry with this tag, and the
   * decoder appends one element per entry in arrival order.
   */
  @WireField(
      tag = 1,
      adapter = "GeoZilla.proto.v1.ScheduleSetting#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<ScheduleSettingProto> scheduleSetting;

  public ScheduleProto(List<ScheduleSettingProto> scheduleSetting) {
    this(scheduleSetting, ByteString.EMPTY);
  }

  public ScheduleProto(List<ScheduleSettingProto> scheduleSetting, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Stores an immutable copy, so later changes to the caller's or a builder's list do not reach
    // this message.
    this.scheduleSetting = Internal.immutableCopyOf("scheduleSetting", scheduleSetting);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Gives the builder its own mutable copy, so edits through the builder leave this message
    // unchanged.
    builder.scheduleSetting = Internal.copyOf("scheduleSetting", scheduleSetting);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ScheduleProto)) return false;
    ScheduleProto o = (ScheduleProto) other;
    // Unknown-field bytes must match too, so a message decoded from data with extra tags is not
    // equal to one built with the same list.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(scheduleSetting, o.scheduleSetting);
  }

  @Override
  public int hashCode() {
    // Caches the hash in the inherited hashCode field, where 0 means not yet computed; a hash that
    // really is 0 is simply recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (scheduleSetting != null ? scheduleSetting.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (scheduleSetting != null) builder.append(", scheduleSetting=").append(scheduleSetting);
    // Swaps the leading ", " of the first entry for the prefix: ", scheduleSetting=[a]" becomes
    // "Schedule{scheduleSetting=[a]}", and with nothing appended the result is "Schedule{}".
    return builder.replace(0, 2, "Schedule{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ScheduleProto, Builder> {
    public List<ScheduleSettingProto> scheduleSetting;

    public Builder() {
      scheduleSetting = Internal.newMutableList();
    }

    /**
     * Sets the underlying {@link java.util.List} for field {@link #scheduleSetting}.
     * The input must not be null.
     */
    public Builder scheduleSetting(List<ScheduleSettingProto> scheduleSetting) {
      // Rejects a null list or null element here; the list itself is kept, not copied, until build
      // makes its immutable copy.
      Internal.checkElementsNotNull(scheduleSetting);
      this.scheduleSetting = scheduleSetting;
      return this;
    }

    @Override
    public ScheduleProto build() {
      return new ScheduleProto(scheduleSetting, buildUnknownFields());
    }
  }

  static final class ProtoAdapter_Schedule extends ProtoAdapter<ScheduleProto> {
    ProtoAdapter_Schedule() {
      super(FieldEncoding.LENGTH_DELIMITED, ScheduleProto.class);
    }

    @Override
    public int encodedSize(ScheduleProto value) {
      // Must count exactly what encode writes: every element with its tag and length prefix, plus
      // the raw unknown bytes appended at the end.
      return ScheduleSettingProto.ADAPTER.asRepeated().encodedSizeWithTag(1, value.scheduleSetting)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ScheduleProto value) throws IOException {
      if (value.scheduleSetting != null) {
        ScheduleSettingProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.scheduleSetting);
      }
      // Unknown fields captured during decode are written back verbatim after the known field.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ScheduleProto decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage has to be handed to endMessage after the loop; nextTag returns
      // -1 once this message's bytes are used up.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.scheduleSetting.add(ScheduleSettingProto.ADAPTER.decode(reader)); break;
          default: {
            // Unrecognised tags are read with the raw adapter for their wire type and kept as
            // unknown fields instead of being skipped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ScheduleProto redact(ScheduleProto value) {
      Builder builder = value.newBuilder();
      // Redacts each element through its own adapter, then drops unknown fields so no unchecked
      // bytes remain.
      Internal.redactElements(builder.scheduleSetting, ScheduleSettingProto.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
