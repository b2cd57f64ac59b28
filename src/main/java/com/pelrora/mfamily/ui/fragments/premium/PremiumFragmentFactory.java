/*
 * Creates a PremiumFragment whose arguments Bundle carries the given flag under the fragment's own
 * argument key. The flag rides in the arguments so the fragment can read it back, even after the
 * system recreates it.
 */
package com.pelrora.mfamily.ui.fragments.premium;

import android.os.Bundle;

public final class PremiumFragmentFactory {
    private PremiumFragmentFactory() {
    }

    public PremiumFragmentFactory(byte b) {
        this();
    }

    public static PremiumFragment newInstance(boolean flag) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PremiumFragment.getArgumentKey(), flag);
        PremiumFragment premiumFragment = new PremiumFragment();
        premiumFragment.setArguments(bundle);
        return premiumFragment;
    }
}
