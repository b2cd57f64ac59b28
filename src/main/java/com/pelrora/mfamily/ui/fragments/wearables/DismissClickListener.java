/*
 * Click handler that closes the dialog fragment it was built with when its view is tapped.
 */
package com.pelrora.mfamily.ui.fragments.wearables;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final InterestedDialogFragment fragment;

    @Override
    public final void onClick(View view) {
        // dismiss() goes through the fragment, so the dialog's hiding follows the DialogFragment
        // lifecycle.
        this.fragment.dismiss();
    }

    DismissClickListener(InterestedDialogFragment interestedDialogFragment) {
        this.fragment = interestedDialogFragment;
    }
}
