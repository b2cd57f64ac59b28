/*
 * Represents one schedule entry as an immutable protobuf message: a required user id and action,
 * plus optional start and end times, under tags 1 to 4. Builder collects the fields and will not
 * build without userId and action. The adapter decodes straight into a Builder, so decoded data
 * must carry both of them as well. The Action enum ties each constant to a wire number from 1 to
 * 4. An action number with no constant is kept as an unknown field rather than aborting the read.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class ScheduleSettingProto extends Message<ScheduleSettingProto, ScheduleSettingProto.Builder> {
  public static final ProtoAdapter<ScheduleSettingProto> ADAPTER = new ProtoAdapter_ScheduleSetting();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are only exposed; nothing in this class substitutes them for a null field, so
   * an unset timeStart stays null.
   */
  public static final Long DEFAULT_USERID = 0L;

  public static final ScheduleSettingProto.Action DEFAULT_ACTION = ScheduleSettingProto.Action.ARRIVE;

  public static final Integer DEFAULT_TIMESTART = 0;

  public static final Integer DEFAULT_TIMEEND = 0;

  /**
   * Required: encode writes it without a null check, and Builder.build throws if it is missing.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REQUIRED
  )
  public final Long userId;

  @WireField(
      tag = 2,
      adapter = "GeoZilla.proto.v1.ScheduleSetting$Action#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final ScheduleSettingProto.Action action;

  /**
   * Optional; when null it is neither counted in encodedSize nor written by encode, and the same
   * holds for timeEnd.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer timeStart;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer timeEnd;

  public ScheduleSettingProto(Long userId, ScheduleSettingProto.Action action, Integer timeStart, Integer timeEnd) {
    this(userId, action, timeStart, timeEnd, ByteString.EMPTY);
  }

  /**
   * Values are stored as passed with no required-field check; only Builder.build enforces userId
   * and action.
   */
  public ScheduleSettingProto(Long userId, ScheduleSettingProto.Action action, Integer timeStart, Integer timeEnd, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.userId = userId;
    this.action = action;
    this.timeStart = timeStart;
    this.timeEnd = timeEnd;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.userId = userId;
    builder.action = action;
    builder.timeStart = timeStart;
    builder.timeEnd = timeEnd;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ScheduleSettingProto)) return false;
    ScheduleSettingProto o = (ScheduleSettingProto) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(userId, o.userId)
        && Internal.equals(action, o.action)
        && Internal.equals(timeStart, o.timeStart)
        && Internal.equals(timeEnd, o.timeEnd);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each field is folded in with multiplier 37, a null field counting as 0, and the result is
      // cached in the inherited hashCode field.
      result = result * 37 + (userId != null ? userId.hashCode() : 0);
      result = result * 37 + (action != null ? action.hashCode() : 0);
      result = result * 37 + (timeStart != null ? timeStart.hashCode() : 0);
      result = result * 37 + (timeEnd != null ? timeEnd.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (userId != null) builder.append(", userId=").append(userId);
    if (action != null) builder.append(", action=").append(action);
    if (timeStart != null) builder.append(", timeStart=").append(timeStart);
    if (timeEnd != null) builder.append(", timeEnd=").append(timeEnd);
    // With userId 5 and action LEAVE the text is "ScheduleSetting{userId=5, action=LEAVE}"; the
    // replace turns the first ", " into the prefix.
    return builder.replace(0, 2, "ScheduleSetting{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ScheduleSettingProto, Builder> {
    public Long userId;

    public ScheduleSettingProto.Action action;

    public Integer timeStart;

    public Integer timeEnd;

    public Builder() {
    }

    public Builder userId(Long userId) {
      this.userId = userId;
      return this;
    }

    public Builder action(ScheduleSettingProto.Action action) {
      this.action = action;
      return this;
    }

    public Builder timeStart(Integer timeStart) {
      this.timeStart = timeStart;
      return this;
    }

    public Builder timeEnd(Integer timeEnd) {
      this.timeEnd = timeEnd;
      return this;
    }

    @Override
    public ScheduleSettingProto build() {
      // Names every missing required field in one exception; timeStart and timeEnd may remain
      // null.
      if (userId == null || action == null) {
        throw Internal.missingRequiredFields(userId, "userId", action, "action");
      }
      return new ScheduleSettingProto(userId, action, timeStart, timeEnd, buildUnknownFields());
    }
  }

  /**
   * Each constant carries the number written on the wire, returned by getValue, independent of its
   * ordinal position.
   */
  public enum Action implements WireEnum {
    ARRIVE(1),

    LEAVE(2),

    IN(3),

    OUT(4);

    /**
     * Maps wire numbers back to constants; decode below catches EnumConstantNotFoundException from
     * it for numbers that have no constant.
     */
    public static final ProtoAdapter<Action> ADAPTER = ProtoAdapter.newEnumAdapter(Action.class);

    private final int value;

    private Action(int value) {
      this.value = value;
    }

    /**
     * Return the constant for {@code value} or null.
     */
    public static Action fromValue(int value) {
      // Any number outside 1 to 4, such as 0 or 5, yields null instead of an exception.
      switch (value) {
        case 1: return ARRIVE;
        case 2: return LEAVE;
        case 3: return IN;
        case 4: return OUT;
        default: return null;
      }
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  static final class ProtoAdapter_ScheduleSetting extends ProtoAdapter<ScheduleSettingProto> {
    ProtoAdapter_ScheduleSetting() {
      super(FieldEncoding.LENGTH_DELIMITED, ScheduleSettingProto.class);
    }

    @Override
    public int encodedSize(ScheduleSettingProto value) {
      // Counts userId and action unconditionally, matching encode, and the times only when set;
      // for example, userId 7 costs one tag byte plus one varint byte.
      return ProtoAdapter.INT64.encodedSizeWithTag(1, value.userId)
          + ScheduleSettingProto.Action.ADAPTER.encodedSizeWithTag(2, value.action)
          + (value.timeStart != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.timeStart) : 0)
          + (value.timeEnd != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.timeEnd) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ScheduleSettingProto value) throws IOException {
      // Required fields are written first with no null check; build guarantees they are set for
      // messages made through Builder.
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.userId);
      ScheduleSettingProto.Action.ADAPTER.encodeWithTag(writer, 2, value.action);
      if (value.timeStart != null) {
        ProtoAdapter.INT32.encodeWithTag(writer, 3, value.timeStart);
      }
      if (value.timeEnd != null) {
        ProtoAdapter.INT32.encodeWithTag(writer, 4, value.timeEnd);
      }
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ScheduleSettingProto decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A singular field seen twice is overwritten by the setter, so the last occurrence wins.
          case 1: builder.userId(ProtoAdapter.INT64.decode(reader)); break;
          case 2: {
            // An unrecognised action number is stored as an unknown varint under tag 2 and
            // re-encoded unchanged. Action stays null, so build fails unless a known action was
            // also read.
            try {
              builder.action(ScheduleSettingProto.Action.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 3: builder.timeStart(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.timeEnd(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws here when the data carried no userId or no recognised action.
      return builder.build();
    }

    @Override
    public ScheduleSettingProto redact(ScheduleSettingProto value) {
      Builder builder = value.newBuilder();
      // No field is marked redacted, so redaction only drops unknown fields.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
