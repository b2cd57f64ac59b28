/*
 * Click listener given to the MIUI dialog that MainActivity$12 builds. A click shows the FAQ
 * fragment for RomType.MIUI on the activity, which it reaches through the outer callback.
 */
package com.pelrora.mfamily.ui;

import android.view.View;

import com.pelrora.mfamily.ui.fragments.settings.FAQFragment;
import com.pelrora.mfamily.ui.fragments.settings.RomType;
import com.pelrora.mfamily.ui.views.SafeClickListener;

final class MainActivity$12$1 extends SafeClickListener {
    final /* synthetic */ MainActivity$12 outer;

    MainActivity$12$1(MainActivity$12 outer) {
        this.outer = outer;
    }

    @Override
    public final void onSafeClick(View ignore) {
        this.outer.activity.showFragment(FAQFragment.newInstance(RomType.MIUI));
    }
}
