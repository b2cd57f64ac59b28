/*
 * Immutable protobuf message carrying a confirmation code and a password, both required strings,
 * plus retained unknown field bytes. It is created through ConfirmEmailProto$Builder or decoded by
 * ADAPTER, and newBuilder copies the values back for editing. equals, hashCode and toString all
 * cover both strings. toString prints the password text as it is.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class ConfirmEmailProto extends Message<ConfirmEmailProto, ConfirmEmailProto$Builder> {
    public static final ProtoAdapter<ConfirmEmailProto> ADAPTER = new ConfirmEmailProto$ProtoAdapter_ConfirmEmailProto();
    public static final String DEFAULT_CODE = "";
    public static final String DEFAULT_PASSWORD = "";
    private static final long serialVersionUID = 0;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 1)
    public final String code;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 2)
    public final String password;

    public ConfirmEmailProto(String code, String password) {
        this(code, password, ByteString.EMPTY);
    }

    /**
     * Unlike the builder, this constructor does no required-field check, so constructing directly
     * can produce a message whose fields are null.
     */
    public ConfirmEmailProto(String code, String password, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = code;
        this.password = password;
    }

    @Override
    public ConfirmEmailProto$Builder newBuilder() {
        ConfirmEmailProto$Builder builder = new ConfirmEmailProto$Builder();
        builder.code = this.code;
        builder.password = this.password;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ConfirmEmailProto)) {
            return false;
        }
        ConfirmEmailProto o = (ConfirmEmailProto) other;
        // Equality needs the unknown bytes, the code and the password to all match, and a null
        // field equals only another null.
        return Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(this.code, o.code) && Internal.equals(this.password, o.password);
    }

    @Override
    public int hashCode() {
        // The cached value 0 means the hash has not been computed yet, so the calculation runs
        // again whenever the result is 0.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // With u as the unknown-bytes hash, c as the code hash and p as the password hash, this is
        // 37*(37*u + c) + p, and a null field counts as 0.
        int result2 = (37 * ((unknownFields().hashCode() * 37) + (this.code != null ? this.code.hashCode() : 0))) + (this.password != null ? this.password.hashCode() : 0);
        this.hashCode = result2;
        return result2;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.code != null) {
            builder.append(", code=").append(this.code);
        }
        if (this.password != null) {
            builder.append(", password=").append(this.password);
        }
        // For code "a" and password "b", the buffer ", code=a, password=b" becomes
        // "ConfirmEmailProto{code=a, password=b}".
        return builder.replace(0, 2, "ConfirmEmailProto{").append('}').toString();
    }
}
