/*
 * Web view screen that supplies the privacy policy title, a back button and a fixed page address
 * through getUrl.
 */
package com.pelrora.mfamily.ui.fragments;

import android.support.annotation.NonNull;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;

public class PrivacyPolicyFragment extends AbstractWebViewFragment
{
    @NonNull
    @Override
    public final String getTitle()
    {
        return getString(R.string.privacy_policy);
    }

    @NonNull
    @Override
    public final ToolbarButtonType getNavButtonType()
    {
        return ToolbarButtonType.BACK;
    }

    @Override
    protected final String getUrl()
    {
        return "https://www.telco.example/personal/i/dataprotection";
    }
}
