/*
 * Enumerates FAQ starting points; each constant carries a fixed string tag that getTagValue
 * returns.
 */
package com.pelrora.mfamily.ui.fragments.settings;

public enum FaqStartTag {
    PREMIUM_ALREADY_BOUGHT("premium-cancel"),
    MIUI("miui-can-not-locate-an-android-user"),
    DEFAULT(""),
    EMUI("emui-can-not-locate-an-android-user");

    private final String tagValue;

    FaqStartTag(String key) {
        this.tagValue = key;
    }

    public final String getTagValue() {
        return tagValue;
    }
}
