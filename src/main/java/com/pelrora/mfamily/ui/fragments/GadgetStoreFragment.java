/*
 * Shows the gadget store as a titled web page, supplying the title and fixed store URL to
 * AbstractWebViewFragment.
 */
package com.pelrora.mfamily.ui.fragments;

import com.carrotrocket.geozilla.R;

public class GadgetStoreFragment extends AbstractWebViewFragment {

    @Override
    public final String getTitle() {
        return getString(R.string.gadget_store);
    }

    @Override
    protected final String getUrl() {
        return "https://web.app-vendor.example/store";
    }
}
