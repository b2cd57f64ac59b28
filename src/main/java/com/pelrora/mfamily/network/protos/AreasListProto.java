/*
 * Holds a repeated list of AreaProto entries as an immutable Wire protobuf message and converts it
 * to and from bytes. ProtoAdapter_AreasListProto writes each entry under field tag 1 and writes
 * back any unrecognised fields it read. The Builder collects entries while decoding or editing,
 * and newBuilder and build move values between builder and message. The hash is computed lazily
 * and cached in the inherited hashCode field.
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
import java.util.List;

public final class AreasListProto extends Message<AreasListProto, AreasListProto.Builder> {
    public static final ProtoAdapter<AreasListProto> ADAPTER = new ProtoAdapter_AreasListProto();

    private static final long serialVersionUID = 0;
    /**
     * Field 1 is repeated: on the wire each AreaProto is its own tag-1 record, and decoding
     * appends the records in the order they are read.
     */
    @WireField(adapter = "GeoZilla.proto.v1.AreaProto#ADAPTER", label = Label.REPEATED, tag = 1)
    public final List<AreaProto> area;

    public static final class Builder extends com.squareup.wire.Message.Builder<AreasListProto, Builder> {
        public List<AreaProto> area = Internal.newMutableList();

        /**
         * Internal.checkElementsNotNull rejects a list that holds a null element before it is
         * stored; on success the builder itself is returned for chaining.
         */
        public final Builder area(List<AreaProto> val) {
            Internal.checkElementsNotNull(val);
            this.area = val;
            return this;
        }

        @Override
        public final AreasListProto build() {
            return new AreasListProto(this.area, buildUnknownFields());
        }
    }

    static final class ProtoAdapter_AreasListProto extends ProtoAdapter<AreasListProto> {
        ProtoAdapter_AreasListProto() {
            super(FieldEncoding.LENGTH_DELIMITED, AreasListProto.class);
        }

        @Override
        public final int encodedSize(AreasListProto value) {
            return AreaProto.ADAPTER.asRepeated().encodedSizeWithTag(1, value.area) + value.unknownFields().size();
        }

        @Override
        public final void encode(ProtoWriter writer, AreasListProto value) throws IOException {
            if (value.area != null) {
                AreaProto.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.area);
            }
            // Unknown fields are written after field 1, so extra tags from decoded bytes survive a
            // round trip, though they end up after the known field.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public final AreasListProto decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                // nextTag returns -1 once the bytes between beginMessage and endMessage are used
                // up, which ends the loop.
                if (tag == -1) {
                    break;
                } else if (tag != 1) {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    // Any tag other than 1 is read raw, using the encoding the reader reports, and
                    // kept in the builder so that encode can write it back.
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    builder.area.add(AreaProto.ADAPTER.decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public final AreasListProto redact(AreasListProto value) {
            Builder builder = value.newBuilder();
            // Redaction runs the AreaProto adapter over each entry and drops the unknown fields.
            Internal.redactElements(builder.area, AreaProto.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public AreasListProto(List<AreaProto> area) {
        this(area, ByteString.EMPTY);
    }

    public AreasListProto(List<AreaProto> area, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.area = Internal.immutableCopyOf("area", area);
    }

    @Override
    public final Builder newBuilder() {
        Builder builder = new Builder();
        builder.area = Internal.copyOf("area", this.area);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof AreasListProto)) {
            return false;
        }
        AreasListProto o = (AreasListProto) other;
        // Unknown fields take part in equality, so two messages with the same entries but
        // different extra bytes are not equal.
        return Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(this.area, o.area);
    }

    @Override
    public final int hashCode() {
        int i = this.hashCode;
        // A stored 0 means the hash has not been computed yet, so a hash that really works out to
        // 0 is recomputed on every call.
        if (i != 0) {
            return i;
        }
        int hashCode = unknownFields().hashCode() * 37;
        List list = this.area;
        // With an unknown-field hash of 5 and a list hash of 9, the result is 5*37+9 = 194.
        i = hashCode + (list != null ? list.hashCode() : 1);
        this.hashCode = i;
        return i;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.area != null) {
            builder.append(", area=").append(this.area);
        }
        // Each present field is appended with a leading ", ", and replace swaps those first two
        // characters for the class name, so area [a, b] prints as AreasListProto{area=[a, b]}.
        return builder.replace(0, 2, "AreasListProto{").append('}').toString();
    }
}
