/*
 * Builder for CircleInvitationLinkProto whose build requires app_link and keeps any unknown fields
 * gathered during decoding.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class CircleInvitationLinkProto$Builder
    extends Message.Builder<CircleInvitationLinkProto, CircleInvitationLinkProto$Builder> {

  public String app_link;

  public CircleInvitationLinkProto$Builder() {
  }

  public final CircleInvitationLinkProto$Builder app_link(String app_link) {
    this.app_link = app_link;
    return this;
  }

  @Override
  public final CircleInvitationLinkProto build() {
    // Only null is rejected here; an empty string passes.
    if (app_link == null) {
      throw Internal.missingRequiredFields(app_link, "app_link");
    }
    return new CircleInvitationLinkProto(app_link, buildUnknownFields());
  }
}
