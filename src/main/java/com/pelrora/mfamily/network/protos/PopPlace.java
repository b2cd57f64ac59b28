/*
 * Immutable PopPlace message. It holds a required id, status and schedule, an optional user_id,
 * nested Place, alias and created_at, and any unknown fields kept from decoding. ADAPTER handles
 * the wire format. newBuilder hands every value, unknown fields included, to a PopPlace$Builder.
 * equals, hashCode and toString all cover the same seven fields, with the nested place taking part
 * through its own Place methods.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

public final class PopPlace extends Message<PopPlace, PopPlace$Builder> {
    public static final ProtoAdapter<PopPlace> ADAPTER = new PopPlace$ProtoAdapter_PopPlace();
    public static final Long DEFAULT_ID = 0L;
    public static final Long DEFAULT_USER_ID = 0L;
    /**
     * Neither build() nor the constructors apply these defaults. An unset status makes build()
     * fail rather than becoming NEW, and absent optional fields stay null.
     */
    public static final PopPlace$Status DEFAULT_STATUS = PopPlace$Status.NEW;
    public static final Integer DEFAULT_CREATED_AT = 0;
    public static final String DEFAULT_ALIAS = "";
    private static final long serialVersionUID = 0;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REQUIRED, tag = 1)
    public final Long id;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 2)
    public final Long user_id;
    @WireField(adapter = "GeoZilla.proto.v1.PopPlace$Status#ADAPTER", label = WireField.Label.REQUIRED, tag = 3)
    public final PopPlace$Status status;
    @WireField(adapter = "GeoZilla.proto.v1.Place#ADAPTER", tag = 4)
    public final Place place;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 5)
    public final String alias;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED, tag = 6)
    public final ScheduleProto schedule;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 7)
    public final Integer created_at;

    /**
     * Shorthand that passes ByteString.EMPTY as the unknown fields; no required-field check
     * happens here, only in PopPlace$Builder.build().
     */
    public PopPlace(Long id, Long user_id, PopPlace$Status status, Place place, String alias, ScheduleProto schedule, Integer created_at) {
        this(id, user_id, status, place, alias, schedule, created_at, ByteString.EMPTY);
    }

    public PopPlace(Long id, Long user_id, PopPlace$Status status, Place place, String alias, ScheduleProto schedule, Integer created_at, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.user_id = user_id;
        this.status = status;
        this.place = place;
        this.alias = alias;
        this.schedule = schedule;
        this.created_at = created_at;
    }

    /**
     * place and schedule are handed over as the same object references, so newBuilder().build()
     * equals this message.
     */
    @Override
    public PopPlace$Builder newBuilder() {
        PopPlace$Builder builder = new PopPlace$Builder();
        builder.id = this.id;
        builder.user_id = this.user_id;
        builder.status = this.status;
        builder.place = this.place;
        builder.alias = this.alias;
        builder.schedule = this.schedule;
        builder.created_at = this.created_at;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PopPlace)) {
            return false;
        }
        PopPlace o = (PopPlace) other;
        // place is compared through Place.equals, so a difference only in the nested Place's
        // unknown fields also makes two PopPlaces unequal.
        return Internal.equals(this.unknownFields(), o.unknownFields())
                && Internal.equals(this.id, o.id)
                && Internal.equals(this.user_id, o.user_id)
                && Internal.equals(this.status, o.status)
                && Internal.equals(this.place, o.place)
                && Internal.equals(this.alias, o.alias)
                && Internal.equals(this.schedule, o.schedule)
                && Internal.equals(this.created_at, o.created_at);
    }

    public int hashCode() {
        // The hash is cached in the superclass field and recomputed while it is 0. Each step
        // multiplies by 37 and adds the next field's hash, using 0 for null; a nested place
        // contributes its own Place hash.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (id != null ? id.hashCode() : 0);
            result = result * 37 + (user_id != null ? user_id.hashCode() : 0);
            result = result * 37 + (status != null ? status.hashCode() : 0);
            result = result * 37 + (place != null ? place.hashCode() : 0);
            result = result * 37 + (alias != null ? alias.hashCode() : 0);
            result = result * 37 + (schedule != null ? schedule.hashCode() : 0);
            result = result * 37 + (created_at != null ? created_at.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (id != null) builder.append(", id=").append(id);
        if (user_id != null) builder.append(", user_id=").append(user_id);
        if (status != null) builder.append(", status=").append(status);
        if (place != null) builder.append(", place=").append(place);
        if (alias != null) builder.append(", alias=").append(alias);
        if (schedule != null) builder.append(", schedule=").append(schedule);
        if (created_at != null) builder.append(", created_at=").append(created_at);
        // The leading ", " of the first present field is replaced by "PopPlace{". For example,
        // id=1 with status SHARED gives "PopPlace{id=1, status=SHARED}", and a nested place prints
        // in its own "Place{...}" form.
        return builder.replace(0, 2, "PopPlace{").append('}').toString();
    }
}
