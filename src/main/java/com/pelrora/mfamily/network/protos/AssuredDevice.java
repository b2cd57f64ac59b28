/*
 * Carries four required text values, userid, MSISDN, IMEI and random_number, as an immutable Wire
 * protobuf message with field tags 1 to 4, and converts it to and from bytes.
 * ProtoAdapter_AssuredDevice sizes, writes and reads the fields and builds its result through
 * Builder. Builder's build refuses a message that lacks any of the four, so decoding fails on
 * input that is missing a required tag. newBuilder is the reverse of build, and unrecognised
 * fields read from the wire are carried along and written back after the known ones.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.WireField.Label;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

public final class AssuredDevice extends Message<AssuredDevice, AssuredDevice.Builder> {
    public static final ProtoAdapter<AssuredDevice> ADAPTER = new ProtoAdapter_AssuredDevice();
    public static final String DEFAULT_IMEI = "";
    public static final String DEFAULT_MSISDN = "";
    public static final String DEFAULT_RANDOM_NUMBER = "";
    public static final String DEFAULT_USERID = "";
    private static final long serialVersionUID = 0;
    /**
     * Java field order differs from tag order: userid is tag 1, MSISDN 2, IMEI 3 and random_number
     * 4, and encoding follows the tag order.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = Label.REQUIRED, tag = 3)
    public final String IMEI;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = Label.REQUIRED, tag = 2)
    public final String MSISDN;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = Label.REQUIRED, tag = 4)
    public final String random_number;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = Label.REQUIRED, tag = 1)
    public final String userid;

    /**
     * The setters only store their value and do no null check; the required-field check happens
     * once, in build.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<AssuredDevice, Builder> {
        public String IMEI;
        public String MSISDN;
        public String random_number;
        public String userid;

        public final Builder userid(String val) {
            this.userid = val;
            return this;
        }

        public final Builder MSISDN(String val) {
            this.MSISDN = val;
            return this;
        }

        public final Builder IMEI(String val) {
            this.IMEI = val;
            return this;
        }

        public final Builder random_number(String val) {
            this.random_number = val;
            return this;
        }

        @Override
        public final AssuredDevice build() {
            // All four fields must be set. If any is null, Internal.missingRequiredFields builds
            // an exception naming the missing ones and it is thrown, so a half-filled builder
            // never yields a message.
            if (this.userid == null || this.MSISDN == null || this.IMEI == null || this.random_number == null) {
                throw Internal.missingRequiredFields(this.userid, "userid", this.MSISDN, "MSISDN", this.IMEI, "IMEI", this.random_number, "random_number");
            }
            return new AssuredDevice(this.userid, this.MSISDN, this.IMEI, this.random_number, buildUnknownFields());
        }
    }

    static final class ProtoAdapter_AssuredDevice extends ProtoAdapter<AssuredDevice> {
        ProtoAdapter_AssuredDevice() {
            super(FieldEncoding.LENGTH_DELIMITED, AssuredDevice.class);
        }

        @Override
        public final int encodedSize(AssuredDevice value) {
            // Sums the tagged size of each string plus the raw unknown-field bytes; the total must
            // agree field for field with what encode writes.
            return (((ProtoAdapter.STRING.encodedSizeWithTag(1, value.userid) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.MSISDN)) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.IMEI)) + ProtoAdapter.STRING.encodedSizeWithTag(4, value.random_number)) + value.unknownFields().size();
        }

        @Override
        public final void encode(ProtoWriter writer, AssuredDevice value) throws IOException {
            // Fields are written in tag order 1 to 4, each as a tag followed by a length-prefixed
            // UTF-8 string.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.userid);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.MSISDN);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.IMEI);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.random_number);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public final AssuredDevice decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    break;
                } else if (tag == 1) {
                    builder.userid(ProtoAdapter.STRING.decode(reader));
                } else if (tag == 2) {
                    builder.MSISDN(ProtoAdapter.STRING.decode(reader));
                } else if (tag == 3) {
                    builder.IMEI(ProtoAdapter.STRING.decode(reader));
                } else if (tag != 4) {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    builder.random_number(ProtoAdapter.STRING.decode(reader));
                }
            }
            reader.endMessage(token);
            // build runs the required-field check, so bytes that lack any of tags 1 to 4 make
            // decode throw instead of returning a partial message.
            return builder.build();
        }

        @Override
        public final AssuredDevice redact(AssuredDevice value) {
            // Redaction keeps all four strings and only clears the unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public AssuredDevice(String userid, String MSISDN, String IMEI, String random_number) {
        this(userid, MSISDN, IMEI, random_number, ByteString.EMPTY);
    }

    /**
     * Stores the strings as given, with no null checks; only Builder.build enforces the required
     * fields.
     */
    public AssuredDevice(String userid, String MSISDN, String IMEI, String random_number, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.userid = userid;
        this.MSISDN = MSISDN;
        this.IMEI = IMEI;
        this.random_number = random_number;
    }

    @Override
    public final Builder newBuilder() {
        Builder builder = new Builder();
        builder.userid = this.userid;
        builder.MSISDN = this.MSISDN;
        builder.IMEI = this.IMEI;
        builder.random_number = this.random_number;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof AssuredDevice)) {
            return false;
        }
        AssuredDevice o = (AssuredDevice) other;
        // Unknown fields are compared first, then each string through the null-tolerant
        // Internal.equals.
        return Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(this.userid, o.userid) && Internal.equals(this.MSISDN, o.MSISDN) && Internal.equals(this.IMEI, o.IMEI) && Internal.equals(this.random_number, o.random_number);
    }

    @Override
    public final int hashCode() {
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        int partial;
        // Each field is folded in with multiplier 37, and a null counts as 0: an unknown hash of 1
        // and field hashes 2, 3, 4 and 5 give (((1*37+2)*37+3)*37+4)*37+5.
        int hashCode = unknownFields().hashCode() * 37;
        String str = this.userid;
        i = 0;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 37;
        str = this.MSISDN;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 37;
        str = this.IMEI;
        if (str != null) {
            partial = str.hashCode();
        } else {
            partial = 0;
        }
        partial = (hashCode + partial) * 37;
        String randomNumber = this.random_number;
        // i was reset to 0 earlier, so a null random_number adds nothing to the final sum.
        if (randomNumber != null) {
            i = randomNumber.hashCode();
        }
        i = partial + i;
        this.hashCode = i;
        return i;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.userid != null) {
            builder.append(", userid=").append(this.userid);
        }
        if (this.MSISDN != null) {
            builder.append(", MSISDN=").append(this.MSISDN);
        }
        if (this.IMEI != null) {
            builder.append(", IMEI=").append(this.IMEI);
        }
        if (this.random_number != null) {
            builder.append(", random_number=").append(this.random_number);
        }
        // With userid "u" and the other three null, the builder holds ", userid=u" and prints
        // AssuredDevice{userid=u}. If all four are null, replace on the empty builder still gives
        // AssuredDevice{}.
        return builder.replace(0, 2, "AssuredDevice{").append('}').toString();
    }
}
