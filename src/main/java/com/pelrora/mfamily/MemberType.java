/*
 * Tells the user's own entry apart from a circle member's, each with a text label.
 */
package com.pelrora.mfamily;

public enum MemberType {
    OWN("own"),
    CIRCLE_MEMBER("Circle member");

    String label;

    MemberType(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
