/*
 * Shared stateless dismiss listener that clears the sign-up screen's session-expired flag whenever
 * a dialog it is attached to closes.
 */
package com.pelrora.mfamily.ui;

import android.content.DialogInterface;

final class SignUpDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    public final void onDismiss(DialogInterface dialoginterface)
    {
        SignUpActivity.clearSessionExpiredFlag();
    }

    static final DialogInterface.OnDismissListener instance = new SignUpDismissListener();

    private SignUpDismissListener()
    {
    }

}
