/*
 * Collects invite fields through chained setters and turns them into an immutable NewInviteProto.
 * The adapter's decode fills one field per wire tag and then calls build, and the message's
 * newBuilder copies a message back into a fresh builder. build refuses to produce a message unless
 * name, email and circle_id are set.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class NewInviteProto$Builder extends Message.Builder<NewInviteProto, NewInviteProto$Builder>
{
    public Long id;
    public String name;
    public String email;
    public String phone_number;
    public Long circle_id;
    public Long user_id;
    public String app_link;

    public final NewInviteProto$Builder id(Long id)
    {
        this.id = id;
        return this;
    }

    public final NewInviteProto$Builder name(String name)
    {
        this.name = name;
        return this;
    }

    public final NewInviteProto$Builder email(String email)
    {
        this.email = email;
        return this;
    }

    public final NewInviteProto$Builder phone_number(String phone_number)
    {
        this.phone_number = phone_number;
        return this;
    }

    public final NewInviteProto$Builder circle_id(Long circle_id)
    {
        this.circle_id = circle_id;
        return this;
    }

    public final NewInviteProto$Builder user_id(Long user_id)
    {
        this.user_id = user_id;
        return this;
    }

    public final NewInviteProto$Builder app_link(String app_link)
    {
        this.app_link = app_link;
        return this;
    }

    public final NewInviteProto build()
    {
        // These three are the fields marked REQUIRED on the message; the other four may stay null
        // and are then left off the wire. Each value is paired with its field name so the error
        // can name the ones left unset.
        if ((name == null) || (email == null) || (circle_id == null))
        {
            throw Internal.missingRequiredFields(name, "name", email, "email", circle_id, "circle_id");
        }
        // buildUnknownFields hands over any tags this builder collected without a matching field,
        // so they survive a decode-then-encode round trip.
        return new NewInviteProto(id, name, email, phone_number, circle_id, user_id, app_link, buildUnknownFields());
    }
}
