/*
 * Collects the fields of a contact message one by one and turns them into an immutable
 * ContactProto, but refuses while contact_id is still null. The decoding adapter creates one,
 * fills it tag by tag and calls build(), while ContactProto.newBuilder() seeds one from an
 * existing message.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class ContactProto$Builder extends Message.Builder<ContactProto, ContactProto$Builder> {
  public String contact_id;

  public String name;

  public List<EmailProto> emails;

  public List<PhoneNumberProto> phoneNumbers;

  public String facebookId;

  public String foursquareId;

  public String contact_img_url;

  /**
   * Constructs a new empty {@link ContactProto$Builder}.
   */
  public ContactProto$Builder() {
    // The lists start out mutable and empty so the decoder can append each repeated element
    // straight to these fields without going through the setters.
    emails = Internal.newMutableList();
    phoneNumbers = Internal.newMutableList();
  }

  public ContactProto$Builder contact_id(String contact_id) {
    this.contact_id = contact_id;
    return this;
  }

  public ContactProto$Builder name(String name) {
    this.name = name;
    return this;
  }

  public ContactProto$Builder emails(List<EmailProto> emails) {
    // Rejects a list that holds null elements; the list itself is kept as given, not copied, until
    // build() hands it to the message constructor.
    Internal.checkElementsNotNull(emails);
    this.emails = emails;
    return this;
  }

  public ContactProto$Builder phoneNumbers(List<PhoneNumberProto> phoneNumbers) {
    Internal.checkElementsNotNull(phoneNumbers);
    this.phoneNumbers = phoneNumbers;
    return this;
  }

  public ContactProto$Builder facebookId(String facebookId) {
    this.facebookId = facebookId;
    return this;
  }

  public ContactProto$Builder foursquareId(String foursquareId) {
    this.foursquareId = foursquareId;
    return this;
  }

  public ContactProto$Builder contact_img_url(String contact_img_url) {
    this.contact_img_url = contact_img_url;
    return this;
  }

  /**
   * Build the {@link ContactProto}.
   */
  @Override
  public ContactProto build() {
    // contact_id is the only required field; name, both lists and the remaining strings may stay
    // null or empty.
    if (contact_id == null) {
      throw Internal.missingRequiredFields(contact_id, "contact_id");
    }
    return new ContactProto(contact_id, name, emails, phoneNumbers, facebookId, foursquareId, contact_img_url, buildUnknownFields());
  }
}
