/*
 * Reports the outcome of one invite send; errors arrive as string resource ids.
 */
package com.pelrora.mfamily.chat;

public interface InviteCallback {

    void onSuccess();

    void onError(int messageResId);
}
