/*
 * Creates an FAQFragment whose arguments hold the given start tag under the fragment's start-tag
 * key, using Anko's withArguments.
 */
package com.pelrora.mfamily.ui.fragments.settings;

import kotlin.TuplesKt;

import org.jetbrains.anko.support.v4.SupportKt;

public final class FaqFragmentFactory {
    private FaqFragmentFactory() {
    }

    public static FAQFragment create(FaqStartTag startTag) {
        return (FAQFragment) SupportKt.withArguments(new FAQFragment(), TuplesKt.to(FAQFragment.getStartTagKey(), startTag));
    }

}
