/*
 * Two promotion kinds, each carrying the hyphenated string that getValue returns, such as
 * "invite-to-app".
 */
package com.pelrora.mfamily.constants;

public enum PromotionType {
    INVITE_TO_APP("invite-to-app"), FOR_FREE_PREMIUM("for-free-premium");

    private final String value;

    PromotionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
