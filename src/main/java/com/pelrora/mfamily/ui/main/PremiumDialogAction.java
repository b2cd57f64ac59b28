/*
 * Rx action that ignores its argument and, when the helper still has an activity, shows the MIUI
 * dialog, whose button opens MIUIHelpActivity.
 */
package com.pelrora.mfamily.ui.main;

import android.content.Intent;
import android.view.View;

import com.pelrora.mfamily.ui.MIUIHelpActivity;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.views.SafeClickListener;

import rx.functions.Action1;

final class PremiumDialogAction implements Action1 {
    private final MainActivityHelper helper;

    PremiumDialogAction(MainActivityHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void call(final Object args) {
        MainActivityHelper helper = this.helper;

        // Because of this activity check, an emission that arrives after the activity detaches
        // does nothing instead of building a dialog with no activity.
        if (helper.hasActivity()) {
            Dialogs.createMiuiDialog(helper.getActivity(), new SafeClickListener() {
                @Override
                public final void onSafeClick(View v) {
                    Intent intent = new Intent(helper.getActivity(), MIUIHelpActivity.class);
                    helper.startActivity(intent);
                }
            }).show();
        }
    }
}
