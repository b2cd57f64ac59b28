/*
 * Callback that reports failure with an int code, a message and a Bundle, or success with a
 * Bundle.
 */
package com.pelrora.mfamily.chat;

import android.os.Bundle;

public interface ServiceCallback {
    void onFailure(int errorCode, String errorMessage, Bundle bundle);

    void onSuccess(Bundle bundle);
}
