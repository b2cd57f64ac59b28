/*
 * Three no-argument callbacks; HttpErrorHandler calls onFailure or onComplete.
 */
package com.pelrora.mfamily.chat;

public interface TransitionCallbacks {
    void onSuccess();

    void onFailure();

    void onComplete();
}
