/*
 * Runnable that, when run, sets the status bar of the held sign-up fragment's activity to the
 * sign-up gradient start colour.
 */
package com.pelrora.mfamily.ui.fragments.login;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.AppUtils;

final class SignUpGradientTask implements Runnable {
    private final SignUpFragment fragment;

    SignUpGradientTask(SignUpFragment signUpFragment) {
        this.fragment = signUpFragment;
    }

    @Override
    public final void run() {
        AppUtils.setStatusBarColor(this.fragment.getActivity(), R.color.bg_sign_up_gradient_start);
    }
}
