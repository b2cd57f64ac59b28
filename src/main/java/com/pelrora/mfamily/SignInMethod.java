/*
 * Sign-in methods with lowercase values, plus fromLabel, which maps the "via ..." label strings to
 * a constant. fromLabel switches on the string's hash and then checks equals, so a hash match
 * alone never selects a constant. A label that matches nothing, such as "via Apple", falls through
 * to NONE.
 */
package com.pelrora.mfamily;

public enum SignInMethod {
    GOOGLE("google"),
    FACEBOOK("facebook"),
    MOBILE("mobile"),
    EMAIL("email"),
    NONE("none");

    String value;

    SignInMethod(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * A null label throws NullPointerException from hashCode, so callers must not pass null.
     */
    public static SignInMethod fromLabel(String label) {
        switch(label.hashCode()) {
            case -816835058:
                if(label.equals("via FB")) {
                    return FACEBOOK;
                }
                break;
            case -525638005:
                if(label.equals("via GOOGLE")) {
                    return GOOGLE;
                }
                break;
            case 951940330:
                if(label.equals("via Email")) {
                    return EMAIL;
                }
                break;
            case 961963708:
                if(label.equals("via Phone")) {
                    return MOBILE;
                }
                break;
        }

        return NONE;
    }
}
