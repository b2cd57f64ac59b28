/*
 * Holds a wearables preorder as a Serializable value: the user id, counts of green and pink units,
 * price and currency, a card token, and contact and shipping strings. Every String argument and
 * setter rejects null through Kotlin's Intrinsics checks. The user id, price and currency are
 * fixed at construction, and all other fields have setters. A second constructor fills chosen
 * arguments with defaults, selected by a bitmask, before it delegates to the main one.
 */
package com.pelrora.mfamily.storage.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class WearablesPreorderModel implements Serializable {
    /**
     * Final fields (user_id, price, currency) have getters only, so they cannot change after
     * construction.
     */
    private final long user_id;
    private int green;
    private int pink;
    private final double price;
    private final String currency;
    private String cardtoken;
    private String name;
    private String email;
    private String country;
    private String city;
    private String state;
    private String zip;
    private String street1;
    private String street2;
    private String phone;

    public final long getUser_id() {
        return this.user_id;
    }

    /**
     * Every String parameter is checked for null before any field is assigned, so a null argument
     * throws and no partly built object is returned.
     */
    public WearablesPreorderModel(long user_id, int green, int pink, double price, String currency, String cardtoken, String name, String email, String country, String city, String state, String zip, String street1, String street2, String phone) {
        Intrinsics.checkParameterIsNotNull(currency, "currency");
        Intrinsics.checkParameterIsNotNull(cardtoken, "cardtoken");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(email, "email");
        Intrinsics.checkParameterIsNotNull(country, "country");
        Intrinsics.checkParameterIsNotNull(city, "city");
        Intrinsics.checkParameterIsNotNull(state, "state");
        Intrinsics.checkParameterIsNotNull(zip, "zip");
        Intrinsics.checkParameterIsNotNull(street1, "street1");
        Intrinsics.checkParameterIsNotNull(street2, "street2");
        Intrinsics.checkParameterIsNotNull(phone, "phone");
        // Counts and price are stored as given; there is no range check, so negative or zero
        // quantities are accepted.
        this.user_id = user_id;
        this.green = green;
        this.pink = pink;
        this.price = price;
        this.currency = currency;
        this.cardtoken = cardtoken;
        this.name = name;
        this.email = email;
        this.country = country;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.street1 = street1;
        this.street2 = street2;
        this.phone = phone;
    }

    // Default-arguments constructor: each set bit in defaultsMask replaces the matching argument with its default
    public WearablesPreorderModel(long user_id, int green, int pink, double price, String currency, String cardtoken, String name, String email, String country, String city, String state, String zip, String street1, String street2, String phone, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit map: 0x2 green, 0x4 pink, 0x20 through 0x4000 the nine strings from cardtoken to
        // phone; user_id, price and currency have no bits and always pass through. For example,
        // mask 0x6 yields green = 0 and pink = 0. A masked String argument may be null, because it
        // is replaced before the main constructor's null check. The marker argument only sets this
        // signature apart and is never read.
        this(user_id, (defaultsMask & 2) != 0 ? 0 : green, (defaultsMask & 4) != 0 ? 0 : pink, price, currency,
                (defaultsMask & 0x20) != 0 ? "" : cardtoken,
                (defaultsMask & 0x40) != 0 ? "" : name,
                (defaultsMask & 0x80) != 0 ? "" : email,
                (defaultsMask & 0x100) != 0 ? "" : country,
                (defaultsMask & 0x200) != 0 ? "" : city,
                (defaultsMask & 0x400) != 0 ? "" : state,
                (defaultsMask & 0x800) != 0 ? "" : zip,
                (defaultsMask & 0x1000) != 0 ? "" : street1,
                (defaultsMask & 0x2000) != 0 ? "" : street2,
                (defaultsMask & 0x4000) != 0 ? "" : phone);
    }

    /**
     * green and pink stay mutable after construction, unlike price, so a price fixed at
     * construction is not recomputed when the counts change.
     */
    public final int getGreen() {
        return this.green;
    }

    /**
     * Accepts any int, including negative values.
     */
    public final void setGreen(int green) {
        this.green = green;
    }

    public final int getPink() {
        return this.pink;
    }

    public final void setPink(int pink) {
        this.pink = pink;
    }

    public final double getPrice() {
        return this.price;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final String getCardtoken() {
        return this.cardtoken;
    }

    public final void setCardtoken(String cardtoken) {
        // A null argument throws before assignment, so the field keeps its previous value;
        // "<set-?>" is the parameter label used in the error message.
        Intrinsics.checkParameterIsNotNull(cardtoken, "<set-?>");
        this.cardtoken = cardtoken;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        Intrinsics.checkParameterIsNotNull(email, "<set-?>");
        this.email = email;
    }

    public final String getCountry() {
        return this.country;
    }

    public final void setCountry(String country) {
        Intrinsics.checkParameterIsNotNull(country, "<set-?>");
        this.country = country;
    }

    public final String getCity() {
        return this.city;
    }

    public final void setCity(String city) {
        Intrinsics.checkParameterIsNotNull(city, "<set-?>");
        this.city = city;
    }

    public final String getState() {
        return this.state;
    }

    public final void setState(String state) {
        Intrinsics.checkParameterIsNotNull(state, "<set-?>");
        this.state = state;
    }

    public final String getZip() {
        return this.zip;
    }

    public final void setZip(String zip) {
        Intrinsics.checkParameterIsNotNull(zip, "<set-?>");
        this.zip = zip;
    }

    public final String getStreet1() {
        return this.street1;
    }

    public final void setStreet1(String street1) {
        Intrinsics.checkParameterIsNotNull(street1, "<set-?>");
        this.street1 = street1;
    }

    public final String getStreet2() {
        return this.street2;
    }

    public final void setStreet2(String street2) {
        Intrinsics.checkParameterIsNotNull(street2, "<set-?>");
        this.street2 = street2;
    }

    public final String getPhone() {
        return this.phone;
    }

    /**
     * Same null rule as the other String setters: null is rejected and the stored phone is left
     * unchanged.
     */
    public final void setPhone(String phone) {
        Intrinsics.checkParameterIsNotNull(phone, "<set-?>");
        this.phone = phone;
    }
}
