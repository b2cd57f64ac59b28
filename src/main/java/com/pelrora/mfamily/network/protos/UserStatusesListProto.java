/*
 * Immutable message wrapping a list of user-status messages plus unknown bytes. The constructor
 * freezes the list and newBuilder hands back an editable copy. equals and hashCode compare the
 * list and the unknown bytes, while toString prints the list.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

public final class UserStatusesListProto extends Message<UserStatusesListProto, UserStatusesListProto$Builder> {
    public static final ProtoAdapter<UserStatusesListProto> ADAPTER = new UserStatusesListProto$ProtoAdapter_UserStatusesListProto();
    private static final long serialVersionUID = 0;
    @WireField(adapter = "GeoZilla.proto.v1.UserStatusProto#ADAPTER", label = WireField.Label.REPEATED, tag = 1)
    public final List<UserStatusProto> statuses;

    public UserStatusesListProto(List<UserStatusProto> statuses) {
        this(statuses, ByteString.EMPTY);
    }

    public UserStatusesListProto(List<UserStatusProto> statuses, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Stored as an immutable copy, so later changes to the caller's list or a builder's list
        // do not reach this message.
        this.statuses = Internal.immutableCopyOf("statuses", statuses);
    }

    @Override
    public final UserStatusesListProto$Builder newBuilder() {
        UserStatusesListProto$Builder builder = new UserStatusesListProto$Builder();
        // A fresh mutable copy is given to the builder, so edits there cannot touch this message's
        // list.
        builder.statuses = Internal.copyOf("statuses", this.statuses);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UserStatusesListProto)) {
            return false;
        }
        UserStatusesListProto other = (UserStatusesListProto) obj;
        // List equality goes element by element in order, using UserStatusProto.equals.
        return Internal.equals(unknownFields(), other.unknownFields()) && Internal.equals(this.statuses, other.statuses);
    }

    @Override
    public final int hashCode() {
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // Cached like the other messages, with 0 meaning not computed. Example: an empty list
        // hashes to 1, so the result is the unknown bytes' hash times 37, plus 1.
        int hashCode = (unknownFields().hashCode() * 37) + (this.statuses != null ? this.statuses.hashCode() : 1);
        this.hashCode = hashCode;
        return hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        if (this.statuses != null) {
            sb.append(", statuses=");
            sb.append(this.statuses);
        }
        // With two elements the output reads "UserStatusesListProto{statuses=[...]}", each element
        // shown by its own toString.
        StringBuilder replace = sb.replace(0, 2, "UserStatusesListProto{");
        replace.append('}');
        return replace.toString();
    }
}
