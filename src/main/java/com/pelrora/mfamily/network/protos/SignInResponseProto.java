/*
 * Holds a sign-in response as an immutable Wire protobuf message with three required fields: a
 * string auth_key, an int64 user_id and a nested InitializationDataProto. Builder collects the
 * fields, and build() throws unless all three are set. The adapter, exposed as ADAPTER, encodes
 * the fields in tag order and decodes into a Builder, so every decoded response passes the same
 * check. Unknown tags are kept as raw bytes and written back out on encode.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

public final class SignInResponseProto extends Message<SignInResponseProto, SignInResponseProto.Builder> {
    public static final ProtoAdapter<SignInResponseProto> ADAPTER = new ProtoAdapter_SignInResponseProto();

    private static final long serialVersionUID = 0L;

    /**
     * Protobuf defaults for the two scalar fields; nothing in this class applies them, so these
     * fields stay null until set.
     */
    public static final String DEFAULT_AUTH_KEY = "";

    public static final Long DEFAULT_USER_ID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String auth_key;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED
    )
    public final Long user_id;

    /**
     * Nested message whose own ADAPTER handles its encoding and is also used by redact() below.
     */
    @WireField(
            tag = 3,
            adapter = "GeoZilla.proto.v1.InitializationDataProto#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final InitializationDataProto data;

    /**
     * Skips required-field checks; only Builder.build() enforces them.
     */
    public SignInResponseProto(String auth_key, Long user_id, InitializationDataProto data) {
        this(auth_key, user_id, data, ByteString.EMPTY);
    }

    public SignInResponseProto(String auth_key, Long user_id, InitializationDataProto data, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.auth_key = auth_key;
        this.user_id = user_id;
        this.data = data;
    }

    @Override
    public SignInResponseProto.Builder newBuilder() {
        SignInResponseProto.Builder builder = new SignInResponseProto.Builder();
        builder.auth_key = this.auth_key;
        builder.user_id = this.user_id;
        builder.data = this.data;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SignInResponseProto)) {
            return false;
        }
        SignInResponseProto o = (SignInResponseProto) other;
        // data is compared through the nested message's equals, alongside the unknown bytes and
        // the two scalar fields.
        return Internal.equals(this.unknownFields(), o.unknownFields())
                && Internal.equals(this.auth_key, o.auth_key)
                && Internal.equals(this.user_id, o.user_id)
                && Internal.equals(this.data, o.data);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited hashCode field, with 0 meaning not yet computed; the fields fold
        // in as result * 37 + hash, with 0 for null, in the order auth_key, user_id, data.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (this.auth_key != null ? this.auth_key.hashCode() : 0);
            result = result * 37 + (this.user_id != null ? this.user_id.hashCode() : 0);
            result = result * 37 + (this.data != null ? this.data.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.auth_key != null) {
            builder.append(", auth_key=").append(this.auth_key);
        }
        if (this.user_id != null) {
            builder.append(", user_id=").append(this.user_id);
        }
        if (this.data != null) {
            builder.append(", data=").append(this.data);
        }
        // Replaces the leading ", " with the prefix; for example, user_id 7 set alone gives
        // "SignInResponseProto{user_id=7}", and data is printed through its own toString.
        return builder.replace(0, 2, "SignInResponseProto{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<SignInResponseProto, SignInResponseProto.Builder> {
        public String auth_key;

        public Long user_id;

        public InitializationDataProto data;

        public Builder() {
        }

        public SignInResponseProto.Builder auth_key(String auth_key) {
            this.auth_key = auth_key;
            return this;
        }

        public SignInResponseProto.Builder user_id(Long user_id) {
            this.user_id = user_id;
            return this;
        }

        public SignInResponseProto.Builder data(InitializationDataProto data) {
            this.data = data;
            return this;
        }

        @Override
        public SignInResponseProto build() {
            // All three fields are required, so a missing nested data also fails the build.
            if (auth_key == null
                    || user_id == null
                    || data == null) {
                throw Internal.missingRequiredFields(
                        auth_key, "auth_key",
                        user_id, "user_id",
                        data, "data");
            }
            return new SignInResponseProto(auth_key, user_id, data, buildUnknownFields());
        }
    }

    static final class ProtoAdapter_SignInResponseProto extends ProtoAdapter<SignInResponseProto> {
        ProtoAdapter_SignInResponseProto() {
            super(FieldEncoding.LENGTH_DELIMITED, SignInResponseProto.class);
        }

        @Override
        public int encodedSize(SignInResponseProto value) {
            // Has no null checks because every field is required; it must stay in step with
            // encode() so the declared size matches the written bytes.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.auth_key)
                    + ProtoAdapter.INT64.encodedSizeWithTag(2, value.user_id)
                    + InitializationDataProto.ADAPTER.encodedSizeWithTag(3, value.data)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, SignInResponseProto value) throws IOException {
            // Fields go out in tag order 1, 2, 3, followed by the retained unknown bytes.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.auth_key);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.user_id);
            InitializationDataProto.ADAPTER.encodeWithTag(writer, 3, value.data);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public SignInResponseProto decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads tags until nextTag() returns -1 at the end of this message; tag 3 is handed to
            // the nested message's adapter, and a repeated tag overwrites the earlier value.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.auth_key(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.user_id(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 3:
                        builder.data(InitializationDataProto.ADAPTER.decode(reader));
                        break;
                    // Unrecognized tags are read with the raw adapter for their encoding and kept
                    // as unknown fields for re-encoding.
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // Throws when any of the three tags was absent from the bytes.
            return builder.build();
        }

        @Override
        public SignInResponseProto redact(SignInResponseProto value) {
            Builder builder = value.newBuilder();
            // Redacts the nested message through its own adapter before dropping unknown fields;
            // the other two fields are copied unchanged.
            if (builder.data != null) builder.data = InitializationDataProto.ADAPTER.redact(builder.data);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
