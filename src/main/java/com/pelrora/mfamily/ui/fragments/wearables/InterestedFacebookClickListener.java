/*
 * Click handler that opens Facebook through Navigator on behalf of the fragment it was built with.
 */
package com.pelrora.mfamily.ui.fragments.wearables;

import android.view.View;

import com.pelrora.mfamily.utils.Navigator;

final class InterestedFacebookClickListener implements View.OnClickListener {
    final InterestedDialogFragment fragment;

    @Override
    public final void onClick(View view) {
        // The fragment, rather than the view, is passed, so Navigator can act from that fragment.
        Navigator.openFacebook(this.fragment, true);
    }

    InterestedFacebookClickListener(InterestedDialogFragment interestedDialogFragment) {
        this.fragment = interestedDialogFragment;
    }
}
