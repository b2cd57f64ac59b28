/*
 * Main activity part whose stopScreen override does nothing when called.
 */
package com.pelrora.mfamily.ui.main;

public final class NoOpMainFragment extends MainActivityBase {

    @Override
    public final void stopScreen() {

    }
}
