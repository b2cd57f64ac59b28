/*
 * Has no fields; the public constructor takes a byte it never uses and delegates to the private
 * one.
 */
package com.pelrora.mfamily.ui.adapters;

// Stateless marker class.
public final class ConstructorTag {

    private ConstructorTag() {
    }

    public ConstructorTag(byte tag) {
        this();
    }

}
