/*
 * Immutable value for one contact: a required id, an optional name, lists of emails and phone
 * numbers, and optional strings for two external ids and an image URL. The static ADAPTER does all
 * wire encoding and decoding. newBuilder() copies the fields back into a mutable
 * ContactProto$Builder for edits. equals and hashCode cover every field plus the unknown-field
 * bytes.
 */
package com.pelrora.mfamily.network.protos;

import okio.ByteString;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class ContactProto extends Message<ContactProto, ContactProto$Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * Passed to the Message superclass by the constructor, so every instance encodes through this
   * one adapter.
   */
  public static final ProtoAdapter<ContactProto> ADAPTER = new ContactProto$ProtoAdapter_Contact();

  /**
   * The DEFAULT_ constants are not applied by the constructors; a field that was never set stays
   * null.
   */
  public static final String DEFAULT_CONTACT_ID = "";

  public static final String DEFAULT_NAME = "";

  public static final String DEFAULT_FACEBOOKID = "";

  public static final String DEFAULT_FOURSQUAREID = "";

  public static final String DEFAULT_CONTACT_IMG_URL = "";

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED,
      tag = 1
  )
  public final String contact_id;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 2
  )
  public final String name;

  @WireField(
      adapter = "GeoZilla.proto.v1.Email#ADAPTER",
      label = WireField.Label.REPEATED,
      tag = 3
  )
  public final List<EmailProto> emails;

  @WireField(
      adapter = "GeoZilla.proto.v1.PhoneNumber#ADAPTER",
      label = WireField.Label.REPEATED,
      tag = 4
  )
  public final List<PhoneNumberProto> phoneNumbers;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 5
  )
  public final String facebookId;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 6
  )
  public final String foursquareId;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 7
  )
  public final String contact_img_url;

  /**
   * Creates a message that carries no unknown fields.
   */
  public ContactProto(String contact_id, String name, List<EmailProto> emails, List<PhoneNumberProto> phoneNumbers, String facebookId, String foursquareId, String contact_img_url) {
    this(contact_id, name, emails, phoneNumbers, facebookId, foursquareId, contact_img_url, ByteString.EMPTY);
  }

  public ContactProto(String contact_id, String name, List<EmailProto> emails, List<PhoneNumberProto> phoneNumbers, String facebookId, String foursquareId, String contact_img_url, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.contact_id = contact_id;
    this.name = name;
    // The lists are copied into unmodifiable lists, so later changes to the builder's or caller's
    // list do not reach this message.
    this.emails = Internal.immutableCopyOf("emails", emails);
    this.phoneNumbers = Internal.immutableCopyOf("phoneNumbers", phoneNumbers);
    this.facebookId = facebookId;
    this.foursquareId = foursquareId;
    this.contact_img_url = contact_img_url;
  }

  @Override
  public ContactProto$Builder newBuilder() {
    ContactProto$Builder builder = new ContactProto$Builder();
    builder.contact_id = contact_id;
    builder.name = name;
    // Mutable copies are handed to the builder, so appending to them leaves this message's lists
    // untouched.
    builder.emails = Internal.copyOf("emails", emails);
    builder.phoneNumbers = Internal.copyOf("phoneNumbers", phoneNumbers);
    builder.facebookId = facebookId;
    builder.foursquareId = foursquareId;
    builder.contact_img_url = contact_img_url;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ContactProto)) return false;
    ContactProto o = (ContactProto) other;
    // Unknown-field bytes take part in equality, so two contacts with identical known fields
    // differ if only one of them carried extra tags.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(contact_id, o.contact_id)
        && Internal.equals(name, o.name)
        && Internal.equals(emails, o.emails)
        && Internal.equals(phoneNumbers, o.phoneNumbers)
        && Internal.equals(facebookId, o.facebookId)
        && Internal.equals(foursquareId, o.foursquareId)
        && Internal.equals(contact_img_url, o.contact_img_url);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
    // hash that really is 0 is recomputed on every call. Null strings add 0 and null lists add 1
    // at each step of the 37-multiplier chain.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (contact_id != null ? contact_id.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (emails != null ? emails.hashCode() : 1);
      result = result * 37 + (phoneNumbers != null ? phoneNumbers.hashCode() : 1);
      result = result * 37 + (facebookId != null ? facebookId.hashCode() : 0);
      result = result * 37 + (foursquareId != null ? foursquareId.hashCode() : 0);
      result = result * 37 + (contact_img_url != null ? contact_img_url.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (contact_id != null) builder.append(", contact_id=").append(contact_id);
    if (name != null) builder.append(", name=").append(name);
    if (emails != null) builder.append(", emails=").append(emails);
    if (phoneNumbers != null) builder.append(", phoneNumbers=").append(phoneNumbers);
    if (facebookId != null) builder.append(", facebookId=").append(facebookId);
    if (foursquareId != null) builder.append(", foursquareId=").append(foursquareId);
    if (contact_img_url != null) builder.append(", contact_img_url=").append(contact_img_url);
    // Each present field is appended with a leading ", " and replace(0, 2, ...) swaps the first
    // one for the header. So contact_id "7" and name "Ann" with empty lists give
    // "Contact{contact_id=7, name=Ann, emails=[], phoneNumbers=[]}".
    return builder.replace(0, 2, "Contact{").append('}').toString();
  }

}
