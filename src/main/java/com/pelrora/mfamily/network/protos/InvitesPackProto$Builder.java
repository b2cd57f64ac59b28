/*
 * Gathers the two optional parts of an invites pack, a LinkInvitesProto and a
 * SentInvitesListProto, through chained setters; build() checks nothing, so either part or both
 * may be null, and it adds any unknown fields gathered while decoding.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;

public final class InvitesPackProto$Builder extends Message.Builder<InvitesPackProto, InvitesPackProto$Builder> {
  public LinkInvitesProto link_invites;

  public SentInvitesListProto sent_invites;

  public InvitesPackProto$Builder() {
  }

  public final InvitesPackProto$Builder link_invites(LinkInvitesProto link_invites) {
    this.link_invites = link_invites;
    return this;
  }

  public final InvitesPackProto$Builder sent_invites(SentInvitesListProto sent_invites) {
    this.sent_invites = sent_invites;
    return this;
  }

  @Override
  public final InvitesPackProto build() {
    return new InvitesPackProto(link_invites, sent_invites, super.buildUnknownFields());
  }
}
