/*
 * Click handler for the whole incognito row; it hands each click to the account screen's network
 * and premium checks before any change.
 */
package com.pelrora.mfamily.ui.settings;

import android.view.View;

final class IncognitoClickListener implements View.OnClickListener {
    private final MyAccountFragment fragment;

    IncognitoClickListener(MyAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.toggleIncognito();
    }
}
