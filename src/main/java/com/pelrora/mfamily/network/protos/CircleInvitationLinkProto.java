/*
 * Immutable protobuf message with a single string field, app_link, plus unknown-field bytes kept
 * from decoding. Instances are created directly, through CircleInvitationLinkProto$Builder or
 * through ADAPTER, and newBuilder turns one back into a builder for edits.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class CircleInvitationLinkProto
    extends Message<CircleInvitationLinkProto, CircleInvitationLinkProto$Builder> {

  public static final ProtoAdapter<CircleInvitationLinkProto> ADAPTER = new CircleInvitationLinkProto$ProtoAdapter_CircleInvitationLinkProto();

  /**
   * This empty-string default is not applied by build when app_link is null.
   */
  public static final String DEFAULT_APP_LINK = "";

  private static final long serialVersionUID = 0L;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED,
      tag = 1
  )
  public final String app_link;

  public CircleInvitationLinkProto(String app_link) {
    this(app_link, ByteString.EMPTY);
  }

  public CircleInvitationLinkProto(String app_link, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.app_link = app_link;
  }

  @Override
  public final CircleInvitationLinkProto$Builder newBuilder() {
    CircleInvitationLinkProto$Builder builder =
        new CircleInvitationLinkProto$Builder();
    builder.app_link = app_link;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CircleInvitationLinkProto)) return false;
    CircleInvitationLinkProto o = (CircleInvitationLinkProto) other;
    // Unknown bytes are compared too, so equal links decoded from inputs with different extra tags
    // are unequal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(app_link, o.app_link);
  }

  @Override
  public final int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // The hash is cached in the inherited hashCode field after the first call, with 0 meaning
      // not yet computed.
      result = result * 37 + (app_link != null ? app_link.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    if (app_link != null) builder.append(", app_link=").append(app_link);
    // With app_link "x" the builder holds ", app_link=x", and replace turns it into
    // CircleInvitationLinkProto{app_link=x}. A null link yields CircleInvitationLinkProto{}.
    return builder.replace(0, 2, "CircleInvitationLinkProto{").append('}').toString();
  }
}
