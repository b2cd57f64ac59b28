/*
 * Success callback for an incognito request: it ignores the emitted value and passes the fragment
 * the state captured when the request began.
 */
package com.pelrora.mfamily.ui.settings;

import rx.functions.Action1;

final class IncognitoCallback implements Action1<Object> {
    private final MyAccountFragment fragment;
    private final boolean incognito;

    IncognitoCallback(MyAccountFragment fragment, boolean incognito) {

        this.fragment = fragment;
        this.incognito = incognito;
    }

    @Override
    public final void call(Object v) {
        fragment.applyIncognito(incognito);
    }
}
