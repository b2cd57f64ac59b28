/*
 * Accumulates the invites of a list message; decode appends to invite directly, and build() wraps
 * it with any unknown fields.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class InvitesListProto$Builder extends Message.Builder<InvitesListProto, InvitesListProto$Builder> {
  public List<InviteProto> invite;

  public InvitesListProto$Builder() {
    // An empty mutable list up front lets decode call add without a setter.
    invite = Internal.newMutableList();
  }

  public final InvitesListProto$Builder invite(List<InviteProto> invite) {
    Internal.checkElementsNotNull(invite);
    this.invite = invite;
    return this;
  }

  @Override
  public final InvitesListProto build() {
    return new InvitesListProto(invite, super.buildUnknownFields());
  }
}
