/*
 * Dialog fragment that builds an AlertDialog from a custom layout and wires its close, Facebook
 * and Twitter buttons. The close and Facebook listeners hold this fragment, while the Twitter
 * listener is one shared instance that acts through the clicked view's context.
 */
package com.pelrora.mfamily.ui.fragments.wearables;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.carrotrocket.geozilla.R;

import java.util.HashMap;

public final class InterestedDialogFragment extends DialogFragment {

    private HashMap viewCache;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The view is inflated with the activity's inflater, so each child view's context is that
        // activity, which the Twitter listener's cast relies on. The parent is null because
        // AlertDialog attaches the view itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.wearables_interested_dialog, null);
        view.findViewById(R.id.btn_close).setOnClickListener(new DismissClickListener(this));
        view.findViewById(R.id.btn_facebook).setOnClickListener(new InterestedFacebookClickListener(this));
        // No fragment reference is needed here, so every dialog reuses the same stateless
        // listener.
        view.findViewById(R.id.btn_twitter).setOnClickListener(InterestedTwitterClickListener.INSTANCE);
        builder.setView(view);
        Dialog dialog = builder.create();
        return dialog;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
