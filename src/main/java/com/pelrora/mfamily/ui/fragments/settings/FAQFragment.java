package com.pelrora.mfamily.ui.fragments.settings;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.ui.fragments.AbstractWebViewFragment;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;

/**
 * The FAQ, a page of our server (so it gets the user's headers), opened at the section of its
 * start tag.
 */
public class FAQFragment extends AbstractWebViewFragment {

    private static final String START_TAG_KEY = "START_TAG";

    public static String getStartTagKey() {
        return START_TAG_KEY;
    }

    public static FAQFragment newInstance(FaqStartTag startTag) {
        return FaqFragmentFactory.create(startTag);
    }

    @Override
    public String getTitle() {
        return getString(R.string.faq);
    }

    @Override
    public ToolbarButtonType getNavButtonType() {
        return ToolbarButtonType.BACK;
    }

    @Override
    public String getBaseUrl() {
        return AppPreferences.getBaseUrl();
    }

    @Override
    protected String getUrl() {
        // No arguments or no tag gives the plain FAQ page.
        FaqStartTag startTag = getArguments() != null ? (FaqStartTag) getArguments().getSerializable(START_TAG_KEY) : null;
        String url = AppPreferences.getBaseUrl() + "faq";
        // "faq" is appended to the base URL with no separator. An empty tag value adds no anchor;
        // a tag value "billing" gives base + "faq#billing".
        return startTag == null || startTag.getTagValue().isEmpty() ? url : url + "#" + startTag.getTagValue();
    }
}
