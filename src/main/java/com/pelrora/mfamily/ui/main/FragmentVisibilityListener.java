/*
 * Two callbacks, one for being hidden and one for being shown again.
 */
package com.pelrora.mfamily.ui.main;

interface FragmentVisibilityListener {
    void onHidden();

    void onShown();
}
